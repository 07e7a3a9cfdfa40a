/*
 * Small helpers shared by the service: today's date for new applications and the mapping of a
 * numeric score to a kualifikasi label.
 */
package com.example.demomoocpppk_courses.utils;

import java.time.LocalDate;

import org.springframework.stereotype.Component;

@Component
public class GeneralUtils {

    public LocalDate default_date() {
        // Uses the JVM's default time zone, so the day boundary for daily lookups follows the
        // server clock.
        return LocalDate.now();
    }

    /**
     * Bands use strict greater-than: 90.5 gives Sangat Memuaskan, exactly 90 falls to Memuaskan,
     * and anything up to 60, NaN included, gives Tidak Memuaskan. A null argument throws on
     * unboxing.
     */
    public String generate_kualifikasi(Double nilai) {
        if (nilai > 90) {
            return "Sangat Memuaskan";
        } else if (nilai > 80) {
            return "Memuaskan";
        } else if (nilai > 70) {
            return "Cukup Memuaskan";
        } else if (nilai > 60) {
            return "Kurang Memuaskan";
        } else {
            return "Tidak Memuaskan";
        }
    }
}
