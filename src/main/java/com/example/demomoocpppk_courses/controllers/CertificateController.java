/*
 * Serves the certificate REST endpoints. Most handlers pass request fields, or a fixed status
 * code, to CertificateService. They then send back its Response with the same HTTP status, or a
 * 500 whose body is the exception message. Many handlers come in families of six that differ only
 * in a hard-coded status value from 0 to 5, with the deleted flag always false. The submit handler
 * checks a per-day count and builds the next sequential certificate number with generate_nomor
 * before handing the request to the service. The PDF handler lays out a two-page landscape
 * certificate with the com.lowagie library and writes it to a fixed folder, and the download
 * handler streams a stored file back as an attachment.
 */
package com.example.demomoocpppk_courses.controllers;

import com.example.demomoocpppk_courses.models.Certificate;
import com.example.demomoocpppk_courses.models.CertificatePeserta;
import com.example.demomoocpppk_courses.payloads.responses.Response;
import com.example.demomoocpppk_courses.services.FileStorageService;
import com.example.demomoocpppk_courses.services.certificate.CertificateService;
import com.example.demomoocpppk_courses.utils.GeneralUtils;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.security.Principal;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * Every mapping below sits under this class-level prefix. Most handlers catch their own exceptions
 * and reply with a 500 and the message text. generate_certificate instead rethrows as
 * ResponseStatusException, and downloadFile catches only the IOException from the MIME lookup.
 */
@RestController
@RequestMapping("/1By99")
public class CertificateController {

    /**
     * Used only by downloadFile, to note that a file's MIME type could not be worked out.
     */
    private static final Logger logger = LoggerFactory.getLogger(CertificateController.class);

    /**
     * Turns a stored file name into a Resource for downloadFile.
     */
    @Autowired
    private FileStorageService fileStorageService;

    /**
     * Does every certificate query and update. Each JSON handler copies the status of the Response
     * it returns into the HTTP status.
     */
    @Autowired
    private CertificateService certificateService;

    /**
     * Supplies the date for the daily count in ajukan_certificate and the qualification text that
     * the PDF builds from the score.
     */
    @Autowired
    private GeneralUtils generalUtils;

    /**
     * Takes nip, status and deleted flag all from the JSON body, so a caller can ask for any
     * combination, unlike the GET variants below that fix two of them. Any exception becomes a 500
     * whose body is the bare message string, not a Response object.
     */
    @PostMapping(value = "/5uJy6NU65U")
    public ResponseEntity<?> get_certificate_by_nip(
            @RequestBody Certificate request
    ) {
        try {
            Response response = this.certificateService.findByIsActive(
                    request.getNip(),
                    request.getIsActive(),
                    request.getIsDeleted()
            );
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    @GetMapping(value = "/zOizhXDufV")
    public ResponseEntity<?> get_certificate_by_one(Principal principal) {
        // getName runs before the try, so an exception here is not turned into the 500 message
        // body that the catch below produces.
        String username = principal.getName();

        try {
            // Only the authenticated user's name is passed; this handler sends no status or
            // deleted flag.
            Response response = this.certificateService.findByIsAllActive(username);
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    /**
     * Same lookup as the POST handler, but the authenticated user name goes into the nip slot, the
     * status is fixed at 0 and deleted at false. The handlers with suffixes _1 to _5 differ only
     * in that status value.
     */
    @GetMapping(value = "/EloilowNST")
    public ResponseEntity<?> get_certificate_by_nip_0(Principal principal) {
        String username = principal.getName();
        try {
            Response response = this.certificateService.findByIsActive(
                    username,
                    0,
                    false
            );
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    /**
     * Status 1 for the current user; the response shape matches the other variants.
     */
    @GetMapping(value = "/EADHAcEStr")
    public ResponseEntity<?> get_certificate_by_nip_1(Principal principal) {
        String username = principal.getName();
        try {
            Response response = this.certificateService.findByIsActive(
                    username,
                    1,
                    false
            );
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    @GetMapping(value = "/antOUSexpI")
    public ResponseEntity<?> get_certificate_by_nip_2(Principal principal) {
        String username = principal.getName();
        try {
            Response response = this.certificateService.findByIsActive(
                    username,
                    2,
                    false
            );
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    /**
     * Status 3 for the current user; the number after get_certificate_by_nip_ always equals the
     * status passed.
     */
    @GetMapping(value = "/WCluFAcYtl")
    public ResponseEntity<?> get_certificate_by_nip_3(Principal principal) {
        String username = principal.getName();
        try {
            Response response = this.certificateService.findByIsActive(
                    username,
                    3,
                    false
            );
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    @GetMapping(value = "/tlgEYTEclE")
    public ResponseEntity<?> get_certificate_by_nip_4(Principal principal) {
        String username = principal.getName();
        try {
            Response response = this.certificateService.findByIsActive(
                    username,
                    4,
                    false
            );
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    @GetMapping(value = "/UFVwZduCij")
    public ResponseEntity<?> get_certificate_by_nip_5(Principal principal) {
        String username = principal.getName();
        try {
            Response response = this.certificateService.findByIsActive(
                    username,
                    5,
                    false
            );
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    /**
     * Lists certificates across all users, filtered only by the status and deleted flag from the
     * body. The GET variants after it fix deleted at false and the status at the number in their
     * name.
     */
    @PostMapping(value = "/54kGQJ4ARo")
    public ResponseEntity<?> get_all_certificate(@RequestBody Certificate request) {
        try {
            Response response = this.certificateService.findByAllIsActive(
                    request.getIsActive(),
                    request.getIsDeleted()
            );
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    /**
     * No body and no principal: the result depends only on the fixed status 0 and deleted false.
     */
    @GetMapping(value = "/RVeRSiontR")
    public ResponseEntity<?> get_all_certificate_0() {
        try {
            Response response = this.certificateService.findByAllIsActive(
                    0,
                    false
            );
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    @GetMapping(value = "/BLenterMaN")
    public ResponseEntity<?> get_all_certificate_1() {
        try {
            Response response = this.certificateService.findByAllIsActive(
                    1,
                    false
            );
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    @GetMapping(value = "/LeCtockSBe")
    public ResponseEntity<?> get_all_certificate_2() {
        try {
            Response response = this.certificateService.findByAllIsActive(
                    2,
                    false
            );
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    @GetMapping(value = "/JPObemcUsZ")
    public ResponseEntity<?> get_all_certificate_3() {
        try {
            Response response = this.certificateService.findByAllIsActive(
                    3,
                    false
            );
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    @GetMapping(value = "/aYNOjaEtlp")
    public ResponseEntity<?> get_all_certificate_4() {
        try {
            Response response = this.certificateService.findByAllIsActive(
                    4,
                    false
            );
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    @GetMapping(value = "/ZbKSoFjgmm")
    public ResponseEntity<?> get_all_certificate_5() {
        try {
            Response response = this.certificateService.findByAllIsActive(
                    5,
                    false
            );
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    /**
     * Filters by the instansi, status and deleted flag taken from the body.
     */
    @PostMapping(value = "/9LZA79gh7P")
    public ResponseEntity<?> get_certificate_by_instansi(@RequestBody Certificate request) {
        try {
            Response response = this.certificateService.findByInstansiIsActive(request.getInstansi(), request.getIsActive(), request.getIsDeleted());
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    /**
     * Stays a POST because the instansi still comes from the body. Only the status (0 here, 1 to 5
     * in the next handlers) and the deleted flag are fixed.
     */
    @PostMapping(value = "/THALkHomEA")
    public ResponseEntity<?> get_certificate_by_instansi_0(@RequestBody Certificate request) {
        try {
            Response response = this.certificateService.findByInstansiIsActive(request.getInstansi(), 0, false);
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    @PostMapping(value = "/tHYDENscom")
    public ResponseEntity<?> get_certificate_by_instansi_1(@RequestBody Certificate request) {
        try {
            Response response = this.certificateService.findByInstansiIsActive(request.getInstansi(), 1, false);
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    @PostMapping(value = "/oScAmblehr")
    public ResponseEntity<?> get_certificate_by_instansi_2(@RequestBody Certificate request) {
        try {
            Response response = this.certificateService.findByInstansiIsActive(request.getInstansi(), 2, false);
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    @PostMapping(value = "/TWpFMTMIXN")
    public ResponseEntity<?> get_certificate_by_instansi_3(@RequestBody Certificate request) {
        try {
            Response response = this.certificateService.findByInstansiIsActive(request.getInstansi(), 3, false);
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    @PostMapping(value = "/ahKgIehZkK")
    public ResponseEntity<?> get_certificate_by_instansi_4(@RequestBody Certificate request) {
        try {
            Response response = this.certificateService.findByInstansiIsActive(request.getInstansi(), 4, false);
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    @PostMapping(value = "/ZNZubUFXcs")
    public ResponseEntity<?> get_certificate_by_instansi_5(@RequestBody Certificate request) {
        try {
            Response response = this.certificateService.findByInstansiIsActive(request.getInstansi(), 5, false);
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    /**
     * Looks up by the code in the body together with the body's status and deleted flag.
     */
    @PostMapping(value = "/f883VDqvWU")
    public ResponseEntity<?> get_certificate_by_code(@RequestBody Certificate request) {
        try {
            Response response = this.certificateService.findByCodeIsActive(
                    request.getCode(),
                    request.getIsActive(),
                    request.getIsDeleted()
            );
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    /**
     * Asks the service for instansi data filtered by the body's status and deleted flag.
     */
    @PostMapping(value = "/12JSA8KOwm")
    public ResponseEntity<?> get_instansi(@RequestBody Certificate request) {
        try {
            Response response = this.certificateService.getInstansi(
                    request.getIsActive(),
                    request.getIsDeleted()
            );
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    /**
     * The optional body is accepted but never read, so a GET without a body works. The result
     * depends only on status 0 and deleted false, and the next five handlers repeat this for 1 to
     * 5.
     */
    @GetMapping(value = "/TSTuckARIl")
    public ResponseEntity<?> get_instansi_0(@RequestBody(required = false) Certificate request ) {
        try {
            Response response = this.certificateService.getInstansi(
                    0,
                    false
            );
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    @GetMapping(value = "/RIDeMOUgHt")
    public ResponseEntity<?> get_instansi_1(@RequestBody(required = false) Certificate request ) {
        try {
            Response response = this.certificateService.getInstansi(
                    1,
                    false
            );
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    @GetMapping(value = "/MOLinTAcYt")
    public ResponseEntity<?> get_instansi_2(@RequestBody(required = false) Certificate request ) {
        try {
            Response response = this.certificateService.getInstansi(
                    2,
                    false
            );
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    @GetMapping(value = "/uxGmpFmFOH")
    public ResponseEntity<?> get_instansi_3(@RequestBody(required = false) Certificate request ) {
        try {
            Response response = this.certificateService.getInstansi(
                    3,
                    false
            );
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    @GetMapping(value = "/SEBFlFTAqd")
    public ResponseEntity<?> get_instansi_4(@RequestBody(required = false) Certificate request ) {
        try {
            Response response = this.certificateService.getInstansi(
                    4,
                    false
            );
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    @GetMapping(value = "/OaNSEWslpS")
    public ResponseEntity<?> get_instansi_5(@RequestBody(required = false) Certificate request ) {
        try {
            Response response = this.certificateService.getInstansi(
                    5,
                    false
            );
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    /**
     * Submits a new certificate for the signed-in user, which needs the PPPK role. The request's
     * tahun picks the number sequence, and the rest of the body goes to add_certificate unchanged.
     */
    @PostMapping(value = "/U1F6hSa850")
    @PreAuthorize("hasRole('ROLE_PPPK')")
    public ResponseEntity<?> ajukan_certificate(
            @RequestBody Certificate request,
            final Principal principal
    ) {
        String username = principal.getName();
        try {
            // Gets the records for the day from default_date. Only the size of this list is used,
            // as the value the daily limit is checked against.
            List<Certificate> certificate = this.certificateService.findByTotalPerHari(
                    generalUtils.default_date()
            );
            Response response = null;
            // With 0 to 100 records already present the new one is added, so the 101st of the day
            // is accepted. Once the list holds 101, every later call falls to the else branch.
            if (certificate.size() <= 100) {
                // generate_nomor runs before add_certificate, so the number comes from the count
                // of certificates already stored for that year plus one.
                response = this.certificateService.add_certificate(
                        username,
                        this.generate_nomor(request.getTahun()),
                        request
                );
                return ResponseEntity.status(response.getStatus()).body(response);
            } else {
                // The refusal still answers with HTTP 200 and the message "100". The payload is
                // the local response variable, which is still null at this point.
                response = new Response(
                        200,
                        "100",
                        response
                );
                return ResponseEntity.status(response.getStatus()).body(response);
            }
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    /**
     * Returns the service's total for the body's year unchanged. It has no request-mapping
     * annotation, so Spring does not route HTTP calls to it.
     */
    public ResponseEntity<?> buat_certificate(@RequestBody Certificate request) {
        try {
            Response response = this.certificateService.getTotalByTahun(request.getTahun());
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    /**
     * Hands the participant data to the service's own generation routine and relays its Response,
     * unlike the next handler, which builds the PDF here.
     */
    @PostMapping(value = "/NdcKFI5028")
    public ResponseEntity<?> test_generate_certificate(@RequestBody CertificatePeserta request) {
        try {
            Response response = this.certificateService.test_generate_certificate(request);
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    /**
     * Builds and writes a certificate PDF from the body, and needs the PPPK role. The file is
     * written to disk only; the HTTP reply is just a confirmation string.
     */
    @PostMapping(value = "/NdcKFI5029")
    @PreAuthorize("hasRole('ROLE_PPPK')")
    public String generate_certificate(@RequestBody CertificatePeserta request) {
        // 612 by 936 points is 8.5 by 13 inches. rotate() swaps the sides, so each page is 936
        // wide and 612 high. The margins are 55 left and right, 30 top and 10 bottom.
        Rectangle rectangle = new Rectangle(612, 936);
        Document document = new Document(rectangle.rotate(), 55, 55, 30, 10);

        try {
            // getFileName keeps only the last path element of the requested name, so the output
            // lands directly inside the fixed folder. The writer has to be attached to the
            // document before open() so that everything added later is recorded.
            PdfWriter writer = PdfWriter.getInstance(
                    document,
                    new FileOutputStream("/opt/untitled_1/" + Paths.get(request.getFileName()).getFileName())
            );

            // The footer text is set in 9-point Times so it stays small under the main content.
            Phrase phrase = new Phrase(
                    "Dokumen ditandatangani secara elektronik menggunakan sertifikat elektronik yang diterbitkan oleh BSrE.",
                    new Font(Font.TIMES_ROMAN, 9)
            );

            // false means no page number is added after the phrase. Clearing the top and bottom
            // borders leaves plain text, and setting the footer before open() makes it apply from
            // the first page.
            HeaderFooter footer = new HeaderFooter(false, phrase);
            footer.setAlignment(Element.ALIGN_RIGHT);
            footer.setBorderWidthTop(0);
            footer.setBorderWidthBottom(0);
            document.setFooter(footer);

            document.open();
            // Document info can be written only after open(); this stores the library's version
            // string as the PDF creator.
            writer.getInfo().put(PdfName.CREATOR, new PdfString(Document.getVersion()));

            // The emblem and the two signature images come from a shared folder. scaleToFit keeps
            // the aspect ratio, so the emblem's longer side is at most 60 points and each
            // signature's at most 300.
            Image img1 = Image.getInstance("/opt/untitled_2/logo_garuda.png");
            img1.setAlignment(Element.ALIGN_CENTER);
            img1.scaleToFit(60, 60);

            Image img2 = Image.getInstance("/opt/untitled_2/ttdp3k_2.png");
            img2.setAlignment(Element.ALIGN_RIGHT);
            img2.scaleToFit(300, 300);

            Image img3 = Image.getInstance("/opt/untitled_2/ttdp3k_1.png");
            img3.setAlignment(Element.ALIGN_RIGHT);
            img3.scaleToFit(300, 300);

            // The participant photo is looked up in a separate folder by the last path element of
            // getFilePhoto and fitted within 150 by 150 points. If the file is missing,
            // Image.getInstance throws and the request ends with a 500.
            Image img4 = Image.getInstance("/opt/untitled/" + Paths.get(request.getFilePhoto()).getFileName());
            img4.setAlignment(Element.ALIGN_CENTER);
            img4.scaleToFit(150, 150);


            Paragraph title = new Paragraph("SERTIFIKAT");
            title.setAlignment(Paragraph.ALIGN_CENTER);

            Paragraph nomor = new Paragraph("Nomor : " + request.getNomor());
            nomor.setAlignment(Paragraph.ALIGN_CENTER);

            Paragraph title2 = new Paragraph("KOMPETENSI, MATA PELATIHAN DAN KEGIATAN");
            title2.setAlignment(Paragraph.ALIGN_CENTER);

            Paragraph paragraph = new Paragraph("Lembaga Administrasi Negara berdasarkan Undang-Undang Nomor 5 Tahun 2014 tentang Aparatur Sipil Negara dan ketentuan yang berlaku  menerangkan bahwa :");
            paragraph.setAlignment(Paragraph.ALIGN_JUSTIFIED);

            // The attendance sentence joins the year, the start and end dates and the place from
            // the body as they are. A null field therefore appears as the text "null".
            Paragraph paragraph2 = new Paragraph("telah mengikuti Orientasi Pegawai Pemerintah dengan Perjanjian Kerja Tahun " + request.getTahun() + " yang diselenggarakan oleh Pusat Pembinaan Program dan Kebijakan Pengembangan Kompetensi ASN dari tanggal " + request.getTanggalAwal() + " sampai dengan " + request.getTanggalAkhir() + " di " + request.getTempat() + " selama 45 (empat puluh lima) Jam Pelajaran");
            paragraph2.setAlignment(Paragraph.ALIGN_JUSTIFIED);

            Paragraph blank = new Paragraph("#");
            blank.setAlignment(Paragraph.ALIGN_CENTER);

            Paragraph blank2 = new Paragraph("$");
            blank2.setAlignment(Paragraph.ALIGN_CENTER);

            // Relative column weights. 6:8:20 gives the photo column about 18% of the width, the
            // labels about 24% and the values about 59%. The detail table has two narrow number
            // columns (1.5 each) and two wide text columns (30 each).
            float[] width = new float[]{6f, 8f, 20f};
            float[] widthSignature = new float[]{10f};
            float[] widthDetail = new float[]{1.5f, 30f, 1.5f, 30f};

            PdfPTable table = new PdfPTable(3);
            // A zero default border applies to every cell added as a plain string, such as the
            // labels. Cells built as PdfPCell clear their own borders.
            table.getDefaultCell().setBorderWidth(0);
            table.setWidthPercentage(100);
            table.setWidths(width);

            // The photo cell spans 12 rows in the first column, so the label and value pairs added
            // after it fill the other two columns beside it.
            PdfPCell cell1 = new PdfPCell(img4);
            cell1.setRowspan(12);
            cell1.setBorderWidth(0);

            // Each value gets a leading colon and a fixed height of 22 points. The rows stay even
            // beside the photo, and text that wraps does not make its row taller.
            PdfPCell cell2 = new PdfPCell(new Phrase(": " + request.getNama()));
            cell2.setFixedHeight(22);
            cell2.setBorderWidth(0);


            PdfPCell cell3 = new PdfPCell(new Phrase(": " + request.getNip()));
            cell3.setFixedHeight(22);
            cell3.setBorderWidth(0);

            PdfPCell cell4 = new PdfPCell(new Phrase(": " + request.getTempatTanggalLahir()));
            cell4.setFixedHeight(22);
            cell4.setBorderWidth(0);

            PdfPCell cell5 = new PdfPCell(new Phrase(": " + request.getGolonganPangkat()));
            cell5.setFixedHeight(22);
            cell5.setBorderWidth(0);

            PdfPCell cell6 = new PdfPCell(new Phrase(": " + request.getJabatan()));
            cell6.setFixedHeight(22);
            cell6.setBorderWidth(0);

            PdfPCell cell7 = new PdfPCell(new Phrase(": " + request.getInstansi()));
            cell7.setFixedHeight(22);
            cell7.setBorderWidth(0);

            // The qualification is not a field of the request; generate_kualifikasi derives it
            // from the numeric score.
            PdfPCell cell8 = new PdfPCell(new Phrase(": " + generalUtils.generate_kualifikasi(request.getNilai())));
            cell8.setFixedHeight(22);
            cell8.setBorderWidth(0);

            // A one-column table for the place and date of issue. It is added at the end of both
            // pages.
            PdfPTable table2 = new PdfPTable(1);
            table2.setWidths(widthSignature);

            // Place and issue date joined with a comma and aligned right, so it sits above the
            // signature area on the right.
            PdfPCell cell9 = new PdfPCell(new Phrase(request.getTempat() + ", " + request.getTanggal()));
            cell9.setFixedHeight(22);
            cell9.setBorderWidth(0);
            cell9.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);

            // Four columns: a number and a text for the competency on the left, and a number and a
            // text for the subject on the right.
            PdfPTable table3 = new PdfPTable(4);
            table3.getDefaultCell().setBorderWidth(0);
            table3.setWidthPercentage(100);
            table3.setTotalWidth(200f);
            table3.setWidths(widthDetail);

            // Each header spans two columns, so KOMPETENSI covers the left pair and the other
            // header covers the right pair.
            PdfPCell cell10 = new PdfPCell(new Phrase("KOMPETENSI"));
            cell10.setColspan(2);
            cell10.setBorderWidth(0);

            PdfPCell cell11 = new PdfPCell(new Phrase("MATA PELATIHAN DAN KEGIATAN"));
            cell11.setColspan(2);
            cell11.setBorderWidth(0);

            // Cells fill from left to right, four to a row. The 60 cells after the headers make 15
            // complete rows, and blank cells keep each item in its column. Adding or removing a
            // single cell shifts every later entry one column over.
            table3.addCell(cell10);
            table3.addCell(cell11);
            table3.addCell("I.");
            table3.addCell("Menunjukkan Sikap Perilaku Bela Negara");
            table3.addCell("I.");
            table3.addCell("Sikap Perilaku Bela Negara");
            table3.addCell("II.");
            table3.addCell("Internalisasi nilai-nilai dasar ASN dalam pelaksanaan tugas jabatannya");
            // Competency II stays in the left pair while subject item 1 fills the right pair of
            // the same row.
            table3.addCell(" ");
            table3.addCell("1. Wawasan Kebangsaan dan Nilai-Nilai Bela Negara");
            table3.addCell(" ");
            table3.addCell(" ");
            table3.addCell(" ");
            table3.addCell("2. Analisis Isu Kontemporer");
            table3.addCell(" ");
            table3.addCell(" ");
            table3.addCell(" ");
            table3.addCell("3. Kesiapsiagaan Bela Negara");
            table3.addCell(" ");
            table3.addCell(" ");
            table3.addCell("II.");
            table3.addCell("Nilai Nilai Dasar ASN");
            table3.addCell(" ");
            table3.addCell(" ");
            table3.addCell(" ");
            table3.addCell("1.\tBerorientasi Pelayanan");
            table3.addCell(" ");
            table3.addCell(" ");
            table3.addCell(" ");
            table3.addCell("2. Akuntabel");
            table3.addCell(" ");
            table3.addCell(" ");
            table3.addCell(" ");
            table3.addCell("3. Kompeten");
            table3.addCell(" ");
            table3.addCell(" ");
            table3.addCell(" ");
            table3.addCell("4. Harmonis");
            table3.addCell(" ");
            table3.addCell(" ");
            table3.addCell(" ");
            table3.addCell("5. Loyal");
            table3.addCell(" ");
            table3.addCell(" ");
            table3.addCell(" ");
            table3.addCell("6. Adaptif");
            table3.addCell(" ");
            table3.addCell(" ");
            table3.addCell(" ");
            table3.addCell("7. Kolaboratif");
            table3.addCell(" ");
            table3.addCell(" ");
            // Two blanks put III. and its title in the right pair, as a subject heading, not a
            // competency.
            table3.addCell("III.");
            table3.addCell("Kedudukan dan Peran PPPK untuk Mendukung Terwujudnya Smart Governance sesuai dengan Ketentuan Peraturan Perundang-undangan");
            table3.addCell(" ");
            table3.addCell(" ");
            table3.addCell(" ");
            table3.addCell("1. Manajemen ASN");
            table3.addCell(" ");
            table3.addCell(" ");
            table3.addCell(" ");
            table3.addCell("2. Smart ASN");

            // The photo cell goes first so it takes column one for all its rows. Labels and values
            // then alternate in columns two and three, one row per field.
            table.addCell(cell1);
            table.addCell("Nama");
            table.addCell(cell2);
            table.addCell("Nomor Identitas");
            table.addCell(cell3);
            table.addCell("Tempat, Tanggal Lahir");
            table.addCell(cell4);
            table.addCell("Pangkat/Golongan Ruang");
            table.addCell(cell5);
            table.addCell("Jabatan");
            table.addCell(cell6);
            table.addCell("Instansi");
            table.addCell(cell7);
            table.addCell("Kualifikasi");
            table.addCell(cell8);

            table2.addCell(cell9);

            // Page one order: emblem, title, number, intro, identity table, attendance sentence
            // and place-date. The paragraphs holding one space act as vertical gaps.
            document.add(img1);
            document.add(title);
            document.add(nomor);
            document.add(new Paragraph(" "));
            document.add(paragraph);
            document.add(new Paragraph(" "));
            document.add(table);
            document.add(new Paragraph(" "));
            document.add(paragraph2);
            document.add(new Paragraph(" "));
            document.add(new Paragraph(" "));
            document.add(table2);
            // newPage starts the competency list on page two, however much room page one has left.
            document.newPage();
            document.add(title2);
            document.add(new Paragraph(" "));
            document.add(new Paragraph(" "));
            document.add(table3);
            document.add(new Paragraph(" "));
            document.add(new Paragraph(" "));
            document.add(new Paragraph(" "));
            document.add(new Paragraph(" "));
            document.add(new Paragraph(" "));
            // The same place-date table is added a second time so page two closes the same way
            // page one does.
            document.add(table2);
        } catch (Exception e) {
            // The message goes to standard error. The rethrown ResponseStatusException makes
            // Spring answer with status 500 and that message.
            System.err.println(e.getMessage());
            throw new ResponseStatusException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage());
        }

        // Closing writes out the pages and the end of the PDF file, and only then is the
        // confirmation string returned.
        document.close();

        return "successfully";
    }
    /**
     * Sends a stored file as a download. The name in the path goes to FileStorageService, which
     * finds the file.
     */
    @GetMapping(value = "/oVGL4EDlRtrR/{fileName}")
    public ResponseEntity<Resource> downloadFile(
            @PathVariable String fileName,
            HttpServletRequest request
    ) {
        Resource resource = this.fileStorageService.loadFileAsResource(fileName);
        String contentType = null;

        try {
            // The servlet container picks the MIME type from the file's absolute path. getFile
            // throws IOException when the resource is not backed by a file, and that case is only
            // logged.
            contentType = request.getServletContext().getMimeType(
                    resource.getFile().getAbsolutePath()
            );
        } catch (IOException ex) {
            logger.info("Could not determine file type.");
        }

        // Falls back to a generic binary type so parseMediaType below always receives a valid
        // value.
        if (contentType == null) {
            contentType = "application/octet-stream";
        }

        // The attachment disposition tells the browser to save the file instead of showing it. The
        // name sent is the resource's own file name, not the raw path variable.
        return ResponseEntity.ok()
                .contentType(MediaType.parseMediaType(contentType))
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + resource.getFilename() + "\"")
                .body(resource);
    }

    /**
     * Passes the code from the path and the fields in the body to the service, which applies the
     * update and returns a Response with a status.
     */
    @PostMapping(value = "/ou8Hv54W9N/{code}")
    public ResponseEntity<?> update_certificate(
            @RequestBody Certificate request,
            @PathVariable String code
    ) {
        try {
            Response response = this.certificateService.update_certificate(
                    code,
                    request
            );
            return ResponseEntity.status(response.getStatus()).body(response);
        } catch (Exception e) {
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    /**
     * Builds a number from the text of getTotalByTahun's payload, padded to eight characters, and
     * unlike generate_nomor it does not add one. A payload of 7 gives 00000007 followed by the
     * fixed suffix and the year. Because toString is used, the padding counts characters, not
     * digits.
     */
    public String ambil_nomor(Integer tahun) {
        Response totalResponse = this.certificateService.getTotalByTahun(tahun);
        String text = totalResponse.getPayload().toString();
        Integer length = text.length();

        // Each branch pads the text to eight characters in total, and length 8 is used as it is. A
        // length of 0 or more than 8 reaches the last branch and gives eight zeros.
        if (length == 1) {
            return "0000000" + text + "/PPPK/4012/246/LAN-LAN/" + tahun;
        } else if (length == 2) {
            return "000000" + text + "/PPPK/4012/246/LAN-LAN/" + tahun;
        } else if (length == 3) {
            return "00000" + text + "/PPPK/4012/246/LAN-LAN/" + tahun;
        } else if (length == 4) {
            return "0000" + text + "/PPPK/4012/246/LAN-LAN/" + tahun;
        } else if (length == 5) {
            return "000" + text + "/PPPK/4012/246/LAN-LAN/" + tahun;
        } else if (length == 6) {
            return "00" + text + "/PPPK/4012/246/LAN-LAN/" + tahun;
        } else if (length == 7) {
            return "0" + text + "/PPPK/4012/246/LAN-LAN/" + tahun;
        } else if (length == 8) {
            return text + "/PPPK/4012/246/LAN-LAN/" + tahun;
        } else {
            return "00000000" + "/PPPK/4012/246/LAN-LAN/" + tahun;
        }
    }

    /**
     * Works out the next number for a year. The number of records findByTahun returns is increased
     * by one, zero-padded to eight digits and joined to the fixed suffix and the year. With 41
     * records the result starts with 00000042/.
     */
    public String generate_nomor(Integer tahun) {
        Integer total = this.certificateService.findByTahun(tahun).size();
        Integer tambah = total + 1;
        String text = tambah.toString();
        Integer length = text.length();

        // The padding chosen depends on the digit count of total plus one: a single digit gets
        // seven zeros, eight digits get none.
        if (length == 1) {
            return "0000000" + tambah + "/PPPK/4012/246/LAN-LAN/" + tahun;
        } else if (length == 2) {
            return "000000" + tambah + "/PPPK/4012/246/LAN-LAN/" + tahun;
        } else if (length == 3) {
            return "00000" + tambah + "/PPPK/4012/246/LAN-LAN/" + tahun;
        } else if (length == 4) {
            return "0000" + tambah + "/PPPK/4012/246/LAN-LAN/" + tahun;
        } else if (length == 5) {
            return "000" + tambah + "/PPPK/4012/246/LAN-LAN/" + tahun;
        } else if (length == 6) {
            return "00" + tambah + "/PPPK/4012/246/LAN-LAN/" + tahun;
        } else if (length == 7) {
            return "0" + tambah + "/PPPK/4012/246/LAN-LAN/" + tahun;
        } else if (length == 8) {
            return tambah + "/PPPK/4012/246/LAN-LAN/" + tahun;
        } else {
            // A total of 99,999,999 or more makes total plus one nine digits long. That case lands
            // here and gives eight zeros instead of a sequence number.
            return "00000000" + "/PPPK/4012/246/LAN-LAN/" + tahun;
        }
    }
}
