/*
 * Integration tests that start the full Spring context with MockMvc and drive the certificate
 * endpoints over HTTP, checking JSON replies, stored rows and generated files. Before any test,
 * fixed folders under /opt and placeholder images are prepared. Before each test the certificates
 * table is emptied, so counts and numbering start from zero. Most tests create rows through the
 * apply endpoint with ajukan, change status with ubah, and then query the result. seed inserts
 * rows straight through the repository to reach volumes such as the daily cap.
 */
package com.example.demomoocpppk_courses.controllers;

import com.example.demomoocpppk_courses.models.Certificate;
import com.example.demomoocpppk_courses.repositories.CertificateRepository;
import com.example.demomoocpppk_courses.utils.GeneralUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lowagie.text.pdf.PdfReader;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

@SpringBootTest
@AutoConfigureMockMvc
class CertificateControllerTest {

    /**
     * The username for HTTP Basic; the apply endpoint stores the caller's name as nip, which the
     * tests compare against this value.
     */
    private static final String NIP = "199001012022011001";
    /**
     * Six paths indexed by status: the loops expect entry n to list the caller's certificates of
     * status n.
     */
    private static final String[] NIP_STATUS = {"/EloilowNST", "/EADHAcEStr", "/antOUSexpI", "/WCluFAcYtl", "/tlgEYTEclE", "/UFVwZduCij"};
    /**
     * The same indexing by status, for the certificates of all owners.
     */
    private static final String[] ALL_STATUS = {"/RVeRSiontR", "/BLenterMaN", "/LeCtockSBe", "/JPObemcUsZ", "/aYNOjaEtlp", "/ZbKSoFjgmm"};
    /**
     * Indexed by status; each is posted with an instansi body to filter one instansi.
     */
    private static final String[] INSTANSI_STATUS = {"/THALkHomEA", "/tHYDENscom", "/oScAmblehr", "/TWpFMTMIXN", "/ahKgIehZkK", "/ZNZubUFXcs"};
    /**
     * Indexed by status; each answers with distinct instansi names.
     */
    private static final String[] INSTANSI_NAMES = {"/TSTuckARIl", "/RIDeMOUgHt", "/MOLinTAcYt", "/uxGmpFmFOH", "/SEBFlFTAqd", "/OaNSEWslpS"};

    @Autowired
    private MockMvc mockMvc;

    /**
     * Used directly to call ambil_nomor outside HTTP.
     */
    @Autowired
    private CertificateController certificateController;

    @Autowired
    private CertificateRepository certificateRepository;

    @Autowired
    private GeneralUtils generalUtils;

    @Autowired
    private ObjectMapper objectMapper;

    /**
     * Runs once per class and creates the three folders the application reads from and writes to.
     * It also copies placeholder images so that PDF generation finds them.
     */
    @BeforeAll
    static void prepare_folders() throws Exception {
        for (String folder : new String[]{"/opt/untitled", "/opt/untitled_1", "/opt/untitled_2"}) {
            Files.createDirectories(Paths.get(folder));
        }
        for (String art : new String[]{"logo_garuda.png", "ttdp3k_1.png", "ttdp3k_2.png"}) {
            // The three images go into /opt/untitled_2; a copy is skipped when the target already
            // exists, so files from earlier runs are kept.
            copy_if_missing(Paths.get("placeholders", art), Paths.get("/opt/untitled_2", art));
        }
        // The logo doubles as test-photo.png in /opt/untitled, the name every peserta body uses as
        // filePhoto.
        copy_if_missing(Paths.get("placeholders", "logo_garuda.png"), Paths.get("/opt/untitled", "test-photo.png"));
    }

    private static void copy_if_missing(Path from, Path to) throws Exception {
        if (!Files.exists(to)) {
            Files.copy(from, to);
        }
    }

    /**
     * Empties the table before each test; files under /opt are not removed, so the file tests
     * delete their own output first.
     */
    @BeforeEach
    void clear() {
        this.certificateRepository.deleteAll();
    }

    /**
     * Every request authenticates with HTTP Basic as NIP and always sends a JSON content type,
     * even with an empty body on GETs.
     */
    private ResultActions call(MockHttpServletRequestBuilder request, String body) throws Exception {
        return this.mockMvc.perform(request.with(httpBasic(NIP, "pppk2022"))
                .contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * Applies for a certificate through the apply endpoint and requires HTTP 200. It returns the
     * payload node, the saved certificate with its generated code and nomor.
     */
    private JsonNode ajukan(String instansi, int tahun) throws Exception {
        String body = call(post("/1By99/U1F6hSa850"), "{\"instansi\":\"" + instansi + "\",\"tahun\":" + tahun + "}")
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        return this.objectMapper.readTree(body).get("payload");
    }

    /**
     * Posts a new status and deleted flag for a code and requires HTTP 200.
     */
    private void ubah(String code, int isActive, boolean isDeleted) throws Exception {
        call(post("/1By99/ou8Hv54W9N/" + code), "{\"isActive\":" + isActive + ",\"isDeleted\":" + isDeleted + "}")
                .andExpect(status().isOk());
    }

    /**
     * Builds a complete participant JSON for PDF generation with nilai 85, which falls in the
     * Memuaskan band.
     */
    private String peserta(String fileName) {
        return "{\"fileName\":\"" + fileName + "\",\"filePhoto\":\"test-photo.png\",\"nomor\":\"00000001/PPPK/4012/246/LAN-LAN/2026\","
                + "\"tahun\":2026,\"tanggalAwal\":\"1 Desember 2026\",\"tanggalAkhir\":\"10 Desember 2026\",\"tempat\":\"Jakarta\","
                + "\"tanggal\":\"11 Desember 2026\",\"nama\":\"Budi\",\"nip\":\"" + NIP + "\",\"tempatTanggalLahir\":\"Bandung, 1 Januari 1990\","
                + "\"golonganPangkat\":\"IX\",\"jabatan\":\"Analis\",\"instansi\":\"Kementerian A\",\"nilai\":85}";
    }

    /**
     * Inserts rows through the repository instead of the apply endpoint, leaving nomor null. They
     * belong to another NIP, so the caller's own lists stay empty.
     */
    private void seed(int count, int tahun, LocalDate tanggalPengajuan) {
        for (int i = 0; i < count; i++) {
            Certificate certificate = new Certificate();
            certificate.setNip("199001012022011099");
            // Codes repeat if this is called twice with the same year in one test, and code is
            // declared unique.
            certificate.setCode("seed-" + tahun + "-" + i);
            certificate.setTahun(tahun);
            certificate.setIsActive(0);
            certificate.setIsDeleted(false);
            certificate.setTanggalPengajuan(tanggalPengajuan);
            this.certificateRepository.save(certificate);
        }
    }

    /**
     * One new application has status 0: the nip query finds it at isActive 0 and returns an empty
     * list for isActive 1.
     */
    @Test
    void certificates_of_a_nip_by_status() throws Exception {
        ajukan("Kementerian A", 2026);
        call(post("/1By99/5uJy6NU65U"), "{\"nip\":\"" + NIP + "\",\"isActive\":0,\"isDeleted\":false}")
                .andExpect(jsonPath("$.payload.length()").value(1))
                .andExpect(jsonPath("$.payload[0].nip").value(NIP));
        call(post("/1By99/5uJy6NU65U"), "{\"nip\":\"" + NIP + "\",\"isActive\":1,\"isDeleted\":false}")
                .andExpect(jsonPath("$.payload.length()").value(0));
    }

    /**
     * Three applications: one stays at 0, one moves to status 3 and one is deleted. The
     * own-certificates list returns 2, dropping only the deleted one whatever its status.
     */
    @Test
    void own_certificates_of_every_status_but_not_deleted() throws Exception {
        ajukan("Kementerian A", 2026);
        ubah(ajukan("Kementerian A", 2026).get("code").asText(), 3, false);
        ubah(ajukan("Kementerian A", 2026).get("code").asText(), 0, true);
        call(get("/1By99/zOizhXDufV"), "").andExpect(jsonPath("$.payload.length()").value(2));
    }

    /**
     * One certificate walks statuses 0 to 5, and each NIP_STATUS path must list it at its current
     * status; after deletion at status 5 that path returns none.
     */
    @Test
    void own_certificates_of_each_status() throws Exception {
        String code = ajukan("Kementerian A", 2026).get("code").asText();
        for (int n = 0; n < 6; n++) {
            ubah(code, n, false);
            call(get("/1By99" + NIP_STATUS[n]), "").andExpect(jsonPath("$.payload[0].code").value(code));
        }
        ubah(code, 5, true);
        call(get("/1By99" + NIP_STATUS[5]), "").andExpect(jsonPath("$.payload.length()").value(0));
    }

    /**
     * Checks the post form with explicit flags, then the per-status paths for all owners, using
     * the same walk through 0 to 5.
     */
    @Test
    void all_certificates_of_each_status() throws Exception {
        String code = ajukan("Kementerian A", 2026).get("code").asText();
        call(post("/1By99/54kGQJ4ARo"), "{\"isActive\":0,\"isDeleted\":false}").andExpect(jsonPath("$.payload[0].code").value(code));
        for (int n = 0; n < 6; n++) {
            ubah(code, n, false);
            call(get("/1By99" + ALL_STATUS[n]), "").andExpect(jsonPath("$.payload[0].code").value(code));
        }
    }

    /**
     * The instansi filter sees only Kementerian A's certificate out of two, first with explicit
     * flags, then through each status path.
     */
    @Test
    void certificates_of_one_instansi_of_each_status() throws Exception {
        String code = ajukan("Kementerian A", 2026).get("code").asText();
        ajukan("Kementerian B", 2026);
        call(post("/1By99/9LZA79gh7P"), "{\"instansi\":\"Kementerian A\",\"isActive\":0,\"isDeleted\":false}")
                .andExpect(jsonPath("$.payload.length()").value(1));
        for (int n = 0; n < 6; n++) {
            ubah(code, n, false);
            call(post("/1By99" + INSTANSI_STATUS[n]), "{\"instansi\":\"Kementerian A\"}")
                    .andExpect(jsonPath("$.payload[0].code").value(code));
        }
    }

    /**
     * A lookup by code with matching flags returns the stored instansi.
     */
    @Test
    void one_certificate_by_code() throws Exception {
        String code = ajukan("Kementerian A", 2026).get("code").asText();
        call(post("/1By99/f883VDqvWU"), "{\"code\":\"" + code + "\",\"isActive\":0,\"isDeleted\":false}")
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.payload.instansi").value("Kementerian A"));
    }

    /**
     * Trace: A, A and B at status 0 give 2 distinct names. Moving one A to status n leaves it the
     * only row there, so INSTANSI_NAMES[n] returns A first. The loop starts at 1 because status 0
     * still holds the other A and B, which the last call counts as 2.
     */
    @Test
    void distinct_instansi_names_of_each_status() throws Exception {
        String code = ajukan("Kementerian A", 2026).get("code").asText();
        ajukan("Kementerian A", 2026);
        ajukan("Kementerian B", 2026);
        call(post("/1By99/12JSA8KOwm"), "{\"isActive\":0,\"isDeleted\":false}").andExpect(jsonPath("$.payload.length()").value(2));
        for (int n = 1; n < 6; n++) {
            ubah(code, n, false);
            call(get("/1By99" + INSTANSI_NAMES[n]), "{}").andExpect(jsonPath("$.payload[0]").value("Kementerian A"));
        }
        call(get("/1By99" + INSTANSI_NAMES[0]), "").andExpect(jsonPath("$.payload.length()").value(2));
    }

    /**
     * Numbering trace: the first 2026 application gets 00000001 and the second gets 00000002,
     * which ambil_nomor(2026) then reports. 2025 starts again at 00000001. Seeding seven 2026 rows
     * brings that year to 9 rows, so the next application gets 00000010.
     */
    @Test
    void apply_numbers_certificates_in_sequence_within_a_year() throws Exception {
        JsonNode first = ajukan("Kementerian A", 2026);
        assertThat(first.get("nomor").asText()).isEqualTo("00000001/PPPK/4012/246/LAN-LAN/2026");
        assertThat(first.get("nip").asText()).isEqualTo(NIP);
        assertThat(first.get("isActive").asInt()).isZero();
        assertThat(ajukan("Kementerian A", 2026).get("nomor").asText()).isEqualTo("00000002/PPPK/4012/246/LAN-LAN/2026");
        assertThat(this.certificateController.ambil_nomor(2026)).isEqualTo("00000002/PPPK/4012/246/LAN-LAN/2026");
        assertThat(ajukan("Kementerian A", 2025).get("nomor").asText()).isEqualTo("00000001/PPPK/4012/246/LAN-LAN/2025");
        seed(7, 2026, LocalDate.now().minusDays(1));
        assertThat(ajukan("Kementerian A", 2026).get("nomor").asText()).isEqualTo("00000010/PPPK/4012/246/LAN-LAN/2026");
    }

    /**
     * With 101 rows dated today, another application still answers HTTP 200, but with message 100
     * and nothing saved, so the count stays 101.
     */
    @Test
    void apply_stops_after_100_certificates_a_day() throws Exception {
        seed(101, 2026, LocalDate.now());
        call(post("/1By99/U1F6hSa850"), "{\"instansi\":\"Kementerian A\",\"tahun\":2026}")
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.message").value("100"));
        assertThat(this.certificateRepository.count()).isEqualTo(101);
    }

    /**
     * A user holding only role PESERTA gets 403 on both apply and the two-page PDF endpoint, and
     * neither a row nor a file is produced.
     */
    @Test
    void apply_and_pdf_need_role_pppk() throws Exception {
        this.mockMvc.perform(post("/1By99/U1F6hSa850").with(user("199001012022011002").roles("PESERTA"))
                        .contentType(MediaType.APPLICATION_JSON).content("{\"instansi\":\"Kementerian A\",\"tahun\":2026}"))
                .andExpect(status().isForbidden());
        this.mockMvc.perform(post("/1By99/NdcKFI5029").with(user("199001012022011002").roles("PESERTA"))
                        .contentType(MediaType.APPLICATION_JSON).content(peserta("forbidden.pdf")))
                .andExpect(status().isForbidden());
        assertThat(this.certificateRepository.count()).isZero();
        assertThat(Paths.get("/opt/untitled_1/forbidden.pdf")).doesNotExist();
    }

    /**
     * Deletes leftovers first so the check reads a freshly written file; the first four bytes must
     * be the %PDF header, and the payload echoes the name.
     */
    @Test
    void trial_certificate_is_a_pdf() throws Exception {
        Files.deleteIfExists(Paths.get("/opt/untitled_1/test-trial.pdf"));
        call(post("/1By99/NdcKFI5028"), peserta("test-trial.pdf")).andExpect(jsonPath("$.payload").value("test-trial.pdf"));
        assertThat(new String(Files.readAllBytes(Paths.get("/opt/untitled_1/test-trial.pdf")), 0, 4)).isEqualTo("%PDF");
    }

    /**
     * The second generator must produce two pages, read back with PdfReader, and must answer 500
     * when the filePhoto named in the body does not exist.
     */
    @Test
    void certificate_pdf_has_two_pages() throws Exception {
        Files.deleteIfExists(Paths.get("/opt/untitled_1/test-sertifikat.pdf"));
        call(post("/1By99/NdcKFI5029"), peserta("test-sertifikat.pdf")).andExpect(status().isOk());
        byte[] pdf = Files.readAllBytes(Paths.get("/opt/untitled_1/test-sertifikat.pdf"));
        assertThat(new String(pdf, 0, 4)).isEqualTo("%PDF");
        assertThat(new PdfReader(pdf).getNumberOfPages()).isEqualTo(2);
        call(post("/1By99/NdcKFI5029"), peserta("test-no-photo.pdf").replace("test-photo.png", "test-missing.png"))
                .andExpect(status().isInternalServerError());
    }

    /**
     * The download path serves the file by name, and its bytes must equal the file written under
     * /opt/untitled_1.
     */
    @Test
    void download_a_generated_file() throws Exception {
        call(post("/1By99/NdcKFI5028"), peserta("test-download.pdf")).andExpect(status().isOk());
        byte[] file = call(get("/1By99/oVGL4EDlRtrR/test-download.pdf"), "")
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        assertThat(file).isEqualTo(Files.readAllBytes(Paths.get("/opt/untitled_1/test-download.pdf")));
    }

    /**
     * Sending only isActive changes the status and leaves isDeleted false.
     */
    @Test
    void update_moves_a_certificate_to_another_status() throws Exception {
        String code = ajukan("Kementerian A", 2026).get("code").asText();
        call(post("/1By99/ou8Hv54W9N/" + code), "{\"isActive\":1}")
                .andExpect(jsonPath("$.payload.isActive").value(1))
                .andExpect(jsonPath("$.payload.isDeleted").value(false));
    }

    /**
     * An unknown code on lookup and on update, and an absent file, must each produce HTTP 404.
     */
    @Test
    void unknown_code_and_missing_file_answer_404() throws Exception {
        call(post("/1By99/f883VDqvWU"), "{\"code\":\"unknown\",\"isActive\":0,\"isDeleted\":false}").andExpect(status().isNotFound());
        call(post("/1By99/ou8Hv54W9N/unknown"), "{\"isActive\":1}").andExpect(status().isNotFound());
        call(get("/1By99/oVGL4EDlRtrR/test-missing.pdf"), "").andExpect(status().isNotFound());
    }

    /**
     * Boundary values: each exact threshold falls into the band below it.
     */
    @Test
    void kualifikasi_bands() {
        assertThat(this.generalUtils.generate_kualifikasi(90.5)).isEqualTo("Sangat Memuaskan");
        assertThat(this.generalUtils.generate_kualifikasi(90.0)).isEqualTo("Memuaskan");
        assertThat(this.generalUtils.generate_kualifikasi(80.0)).isEqualTo("Cukup Memuaskan");
        assertThat(this.generalUtils.generate_kualifikasi(70.0)).isEqualTo("Kurang Memuaskan");
        assertThat(this.generalUtils.generate_kualifikasi(60.0)).isEqualTo("Tidak Memuaskan");
    }
}
