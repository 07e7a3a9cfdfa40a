/*
 * JPA entity for one stored certificate row in the certificates table; Lombok generates getters,
 * setters, equals and hashCode over every field.
 */
package com.example.demomoocpppk_courses.models;

import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Data
@Entity
@Table(name = "certificates")
public class Certificate {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String nip;

    private String instansi;

    /**
     * Declared unique; add_certificate fills it with a random UUID, and lookups and updates are
     * keyed on it.
     */
    @Column(unique = true)
    private String code;

    private String nomor;

    private Integer tahun;

    /**
     * An integer status rather than a flag: new rows start at 0, and the tests move it through 0
     * to 5.
     */
    private Integer isActive;

    /**
     * Soft-delete marker: deleted rows stay in the table and are left out by the flags the queries
     * pass.
     */
    private Boolean isDeleted;

    private LocalDate tanggalPengajuan;
}
