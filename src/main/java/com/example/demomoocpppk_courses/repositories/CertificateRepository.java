/*
 * Spring Data repository over Certificate. Most finders are derived from their method names, each
 * comparing the named fields for equality. The service decides which status and deleted flags to
 * pass.
 */
package com.example.demomoocpppk_courses.repositories;

import com.example.demomoocpppk_courses.models.Certificate;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface CertificateRepository extends JpaRepository<Certificate, Long> {

    List<Certificate> findByNipAndIsActiveAndIsDeleted(String nip, Integer isActive, Boolean isDeleted);

    List<Certificate> findByNipAndIsDeleted(String nip, Boolean isDeleted);

    List<Certificate> findByIsActiveAndIsDeleted(Integer isActive, Boolean isDeleted);

    List<Certificate> findByInstansiAndIsActiveAndIsDeleted(String instansi, Integer isActive, Boolean isDeleted);

    /**
     * Matches on code plus both flags, so an existing code with another status yields empty.
     */
    Optional<Certificate> findByCodeAndIsActiveAndIsDeleted(String code, Integer isActive, Boolean isDeleted);

    Optional<Certificate> findByCode(String code);

    List<Certificate> findByTanggalPengajuan(LocalDate tanggalPengajuan);

    List<Certificate> findByTahun(Integer tahun);

    /**
     * Counts every row of the year, whatever its status or deletion.
     */
    long countByTahun(Integer tahun);

    /**
     * JPQL with positional parameters; DISTINCT collapses several certificates of the same
     * instansi into one entry.
     */
    @Query("SELECT DISTINCT c.instansi FROM Certificate c WHERE c.isActive = ?1 AND c.isDeleted = ?2")
    List<String> findInstansiByIsActiveAndIsDeleted(Integer isActive, Boolean isDeleted);
}
