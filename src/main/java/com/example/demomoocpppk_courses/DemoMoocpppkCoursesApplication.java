/*
 * Boots the Spring application; component scanning from this package picks up the security
 * configuration, services, repositories and controller.
 */
package com.example.demomoocpppk_courses;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class DemoMoocpppkCoursesApplication {

    public static void main(String[] args) {
        SpringApplication.run(DemoMoocpppkCoursesApplication.class, args);
    }
}
