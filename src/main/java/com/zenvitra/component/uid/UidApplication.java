/*
 * Starts the Spring Boot application and supplies its one IDGen bean, a SegmentIDGenImpl over the
 * Redis-backed DAO, so the controller and any other injection point share the same in-memory
 * segments.
 */
package com.zenvitra.component.uid;

import com.zenvitra.component.uid.dao.IDAllocDao;
import com.zenvitra.component.uid.exception.InitException;
import com.zenvitra.component.uid.service.IDGen;
import com.zenvitra.component.uid.service.impl.SegmentIDGenImpl;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
public class UidApplication {

    public static void main(String[] args) {
        SpringApplication.run(UidApplication.class, args);
    }

    @Bean
    public IDGen idGen(IDAllocDao idAllocDao) throws InitException {
        IDGen idGen = new SegmentIDGenImpl(idAllocDao);
        // init is true only when the DAO's getAllKeys gives a non-null list, so an unreadable
        // Redis stops the context from starting here instead of failing at the first request.
        if (!idGen.init()) {
            throw new InitException("IDGen init failed: the keys could not be read from Redis");
        }
        return idGen;
    }
}
