/*
 * Contract for an ID generator returning a Result per key, with an init step and day, length and
 * prefix based codes.
 */
package com.zenvitra.component.uid.service;

import com.zenvitra.component.uid.core.Result;

public interface IDGen {
	public Result get(String key);
	 public boolean init();
	 public Result getContinu(String key);
	 public Result getDayContinueCode(String key,String day,String len,String prefix);
}
