/*
 * Uniform reply envelope: a numeric status inside the body, a message and any payload object.
 */
package com.example.demomoocpppk_courses.payloads.responses;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class Response {

    private int status;

    private String message;

    private Object payload;
}
