/*
 * Wraps one string-to-string map in a public field named maintainDto.
 */
package com.tw.brilenor.logic.entity;

import java.util.Map;

public class MaintainDto {

    public Map<String, String> maintainDto;

}
