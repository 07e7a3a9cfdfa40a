package com.example.demomoocpppk_courses.configs;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.web.SecurityFilterChain;

/*
 * Sign-in stand-in: the MOOC's own sign-in is not part of this back end. Every request is
 * authenticated with HTTP Basic against the one user set in application.properties
 * (spring.security.user.*), which gives the controller its Principal and the role PPPK.
 */
@Configuration
@EnableGlobalMethodSecurity(prePostEnabled = true)
public class SecurityConfig {

    /**
     * Method-level role checks only work because prePostEnabled is set on the class; the tests
     * expect a PESERTA user to get 403.
     */
    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
        // CSRF is off so JSON POSTs authenticated with Basic need no token.
        http.csrf().disable()
                .authorizeRequests().anyRequest().authenticated()
                .and()
                .httpBasic();
        return http.build();
    }
}
