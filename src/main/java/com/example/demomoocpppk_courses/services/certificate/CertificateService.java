/*
 * Implements the certificate use cases on top of CertificateRepository. Read queries wrap
 * repository results in a Response with status 200, and lookups by code report absence as a 404
 * Response. Add and update build or merge entities and save them, and the trial generator writes a
 * text PDF into the certificate directory. GeneralUtils supplies the application date and the
 * kualifikasi text; two finders return raw lists for callers that count.
 */
package com.example.demomoocpppk_courses.services.certificate;

import com.example.demomoocpppk_courses.models.Certificate;
import com.example.demomoocpppk_courses.models.CertificatePeserta;
import com.example.demomoocpppk_courses.payloads.responses.Response;
import com.example.demomoocpppk_courses.repositories.CertificateRepository;
import com.example.demomoocpppk_courses.utils.GeneralUtils;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class CertificateService {

    @Autowired
    private CertificateRepository certificateRepository;

    @Autowired
    private GeneralUtils generalUtils;

    @Value("${file.certificate-dir}")
    private String certificateDir;

    /**
     * Filters one NIP's certificates by exact status and deleted flag; an empty match is still 200
     * with an empty list.
     */
    public Response findByIsActive(String nip, Integer isActive, Boolean isDeleted) {
        return new Response(200, "Success", this.certificateRepository.findByNipAndIsActiveAndIsDeleted(nip, isActive, isDeleted));
    }

    /**
     * Every status of the NIP, but only rows not marked deleted.
     */
    public Response findByIsAllActive(String nip) {
        return new Response(200, "Success", this.certificateRepository.findByNipAndIsDeleted(nip, false));
    }

    public Response findByAllIsActive(Integer isActive, Boolean isDeleted) {
        return new Response(200, "Success", this.certificateRepository.findByIsActiveAndIsDeleted(isActive, isDeleted));
    }

    public Response findByInstansiIsActive(String instansi, Integer isActive, Boolean isDeleted) {
        return new Response(200, "Success", this.certificateRepository.findByInstansiAndIsActiveAndIsDeleted(instansi, isActive, isDeleted));
    }

    /**
     * All three criteria must match, so a code that exists under another status gets the same 404
     * Response as an unknown code.
     */
    public Response findByCodeIsActive(String code, Integer isActive, Boolean isDeleted) {
        Optional<Certificate> certificate = this.certificateRepository.findByCodeAndIsActiveAndIsDeleted(code, isActive, isDeleted);
        if (certificate.isEmpty()) {
            return new Response(404, "Certificate not found", null);
        }
        return new Response(200, "Success", certificate.get());
    }

    public Response getInstansi(Integer isActive, Boolean isDeleted) {
        return new Response(200, "Success", this.certificateRepository.findInstansiByIsActiveAndIsDeleted(isActive, isDeleted));
    }

    /**
     * Returns the bare list of rows applied on that date, not a Response, so callers can count
     * them; findByTahun below works the same way per year.
     */
    public List<Certificate> findByTotalPerHari(LocalDate date) {
        return this.certificateRepository.findByTanggalPengajuan(date);
    }

    public List<Certificate> findByTahun(Integer tahun) {
        return this.certificateRepository.findByTahun(tahun);
    }

    public Response getTotalByTahun(Integer tahun) {
        return new Response(200, "Success", this.certificateRepository.countByTahun(tahun));
    }

    /**
     * Builds a fresh entity instead of saving request, so only instansi and tahun come from the
     * client, and client values for id, code, status and flags are ignored. The nip is the
     * caller's username, and nomor is supplied by the caller.
     */
    public Response add_certificate(String username, String nomor, Certificate request) {
        Certificate certificate = new Certificate();
        certificate.setNip(username);
        certificate.setNomor(nomor);
        // A random UUID string per certificate; because the column is unique, a lookup by code
        // finds at most one row.
        certificate.setCode(UUID.randomUUID().toString());
        certificate.setInstansi(request.getInstansi());
        certificate.setTahun(request.getTahun());
        // Every new application starts at status 0 and not deleted, which the status queries rely
        // on.
        certificate.setIsActive(0);
        certificate.setIsDeleted(false);
        // The date comes from GeneralUtils, so lookups by tanggalPengajuan use the server's
        // current day.
        certificate.setTanggalPengajuan(this.generalUtils.default_date());
        return new Response(200, "Success", this.certificateRepository.save(certificate));
    }

    public Response update_certificate(String code, Certificate request) {
        // Looks up by code alone, so a certificate of any status, even a deleted one, can still be
        // changed or undeleted.
        Optional<Certificate> found = this.certificateRepository.findByCode(code);
        if (found.isEmpty()) {
            return new Response(404, "Certificate not found", null);
        }
        Certificate certificate = found.get();
        // Null fields mean unchanged: a body of {"isActive":1} sets status 1 and keeps isDeleted
        // as it was.
        if (request.getIsActive() != null) {
            certificate.setIsActive(request.getIsActive());
        }
        if (request.getIsDeleted() != null) {
            certificate.setIsDeleted(request.getIsDeleted());
        }
        // save merges the changes into the existing row, which keeps the same id, and returns it.
        return new Response(200, "Success", this.certificateRepository.save(certificate));
    }

    public Response test_generate_certificate(CertificatePeserta request) throws IOException {
        Document document = new Document();
        // Only the last element of fileName is kept, so a name like a/b/x.pdf is written as x.pdf
        // in the certificate directory; an existing file of that name is overwritten.
        PdfWriter.getInstance(
                document,
                new FileOutputStream(Paths.get(this.certificateDir).resolve(Paths.get(request.getFileName()).getFileName()).toFile())
        );
        // The document must be open before add and closed afterwards; close completes the PDF and
        // closes the output file.
        document.open();
        document.add(new Paragraph("SERTIFIKAT"));
        document.add(new Paragraph("Nomor : " + request.getNomor()));
        document.add(new Paragraph("Nama : " + request.getNama()));
        document.add(new Paragraph("Nomor Identitas : " + request.getNip()));
        document.add(new Paragraph("Instansi : " + request.getInstansi()));
        // A null nilai fails here when generate_kualifikasi unboxes it.
        document.add(new Paragraph("Kualifikasi : " + this.generalUtils.generate_kualifikasi(request.getNilai())));
        document.close();
        // Echoes fileName as sent, even when the written name was shortened.
        return new Response(200, "Success", request.getFileName());
    }
}
