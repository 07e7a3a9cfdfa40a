/*
 * Request body for PDF generation, bound from JSON by field name and never persisted; only some of
 * its fields reach the trial PDF.
 */
package com.example.demomoocpppk_courses.models;

import lombok.Data;

@Data
public class CertificatePeserta {

    private String fileName;

    private String filePhoto;

    private String nomor;

    private Integer tahun;

    private String tanggalAwal;

    private String tanggalAkhir;

    private String tempat;

    private String tanggal;

    private String nama;

    private String nip;

    private String tempatTanggalLahir;

    private String golonganPangkat;

    private String jabatan;

    private String instansi;

    /**
     * A score mapped to a kualifikasi band by GeneralUtils; it must not be null there.
     */
    private Double nilai;
}
