/*
 * Resolves a requested file name inside the certificate directory, the same property
 * CertificateService writes PDFs to, and hands the file back as a resource for download.
 */
package com.example.demomoocpppk_courses.services;

import java.nio.file.Paths;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

@Service
public class FileStorageService {

    @Value("${file.certificate-dir}")
    private String certificateDir;

    public Resource loadFileAsResource(String fileName) {
        Resource resource = new FileSystemResource(Paths.get(certificateDir, fileName));
        // Checked before returning, so a missing name yields HTTP 404 via ResponseStatusException,
        // as for test-missing.pdf in the tests.
        if (!resource.exists()) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "File not found " + fileName);
        }
        return resource;
    }
}
