/*
 * Serves three GET endpoints that hand the path key to the shared IDGen and answer with plain
 * text: the numeric id for get and continu, and the formatted code for day. Each goes through
 * generate, which turns a blank key into NoKeyException and an EXCEPTION status into
 * LeafServerException; the test expects both to answer 500.
 */
package com.zenvitra.component.uid.controller;

import com.zenvitra.component.uid.core.Result;
import com.zenvitra.component.uid.core.Status;
import com.zenvitra.component.uid.exception.LeafServerException;
import com.zenvitra.component.uid.exception.NoKeyException;
import com.zenvitra.component.uid.service.IDGen;

import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/uid")
public class UidController {

    @Autowired
    private IDGen idGen;

    @GetMapping("/get/{key}")
    public String get(@PathVariable String key) {
        return String.valueOf(generate(key, idGen::get).getId());
    }

    @GetMapping("/continu/{key}")
    public String getContinu(@PathVariable String key) {
        return String.valueOf(generate(key, idGen::getContinu).getId());
    }

    @GetMapping("/day/{key}")
    public String getDayContinueCode(@PathVariable String key, @RequestParam String day,
        @RequestParam(required = false) String len, @RequestParam(required = false) String prefix) {
        // day is a required query parameter, so Spring refuses a request without it before this
        // runs; a missing len or prefix arrives as null, and getDayContinueCode falls back to its
        // default format and no prefix.
        return generate(key, k -> idGen.getDayContinueCode(k, day, len, prefix)).getCode();
    }

    private Result generate(String key, Function<String, Result> generator) {
        // isBlank also catches whitespace, so a path key of a single space, as in the test, is
        // rejected before any Redis call.
        if (StringUtils.isBlank(key)) {
            throw new NoKeyException();
        }
        Result result = generator.apply(key);
        // Only EXCEPTION is checked, because the generators shown return either it or SUCCESS.
        if (result.getStatus() == Status.EXCEPTION) {
            throw new LeafServerException("no id for key " + key);
        }
        return result;
    }
}
