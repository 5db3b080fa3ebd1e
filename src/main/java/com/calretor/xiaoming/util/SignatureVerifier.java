/*
 * Checks whether an installed package, whose name must contain the app's own package name, is
 * signed with a certificate whose X.509 signature bytes equal a stored byte array.
 * verifyPackageSignature reads the first signing entry from the package manager, and
 * signatureMatches parses it as an X.509 certificate and compares its signature field byte by
 * byte. A missing package or an unparsable certificate yields false rather than an exception.
 */
package com.calretor.xiaoming.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

public class SignatureVerifier {
    /**
     * Compared against the signature field of the parsed certificate, not against the whole
     * certificate or a digest of it.
     */
    private static final byte[] certificateSignature = {
            (byte) 0xc3, 0x50, (byte) 0xd1, (byte) 0xba, (byte) 0x94, (byte) 0xbb, (byte) 0xda, (byte) 0xbf, 0x20,
            0x5e, (byte) 0xbd, (byte) 0x83, (byte) 0xc3, (byte) 0xbd, 0x6d, 0x31, (byte) 0xf9, (byte) 0xdf, (byte) 0xfb,
            0x71, 0x2d, (byte) 0xd0, (byte) 0xb2, 0x65, 0x62, (byte) 0x83, (byte) 0xe6, 0x78, 0x06, 0x02, 0x68,
            (byte) 0xaa, (byte) 0xe9, (byte) 0xbd, (byte) 0xfc, (byte) 0xfb, 0x59, (byte) 0x83, 0x25, (byte) 0xa5, 0x61,
            0x26, (byte) 0xa2, 0x31, (byte) 0x97, (byte) 0xa5, 0x2e, (byte) 0xbc, (byte) 0x9d, (byte) 0xe7, (byte) 0xfb,
            0x4d, (byte) 0xda, 0x50, (byte) 0xfc, 0x64, (byte) 0xc6, 0x73, (byte) 0xc4, 0x0a, 0x01, 0x11, 0x7b, (byte) 0xf4,
            0x25, 0x21, 0x3d, 0x31, (byte) 0xa1, (byte) 0xe7, (byte) 0xc2, (byte) 0xc3, (byte) 0xeb, 0x1b, 0x6f, 0x0a, 0x44,
            (byte) 0xd5, (byte) 0xca, (byte) 0xa1, (byte) 0xd6, (byte) 0x90, (byte) 0xd2, 0x24, 0x7c, (byte) 0xd8, 0x33, 0x22,
            (byte) 0x9e, 0x4e, 0x3e, (byte) 0xcd, (byte) 0x8c, (byte) 0xcc, (byte) 0xbf, (byte) 0xbf, (byte) 0xc4, 0x5c,
            (byte) 0x93, 0x2a, (byte) 0xc8, 0x53, (byte) 0x86, (byte) 0xc1, 0x1d, 0x44, (byte) 0xdb, 0x1d, (byte) 0xb8,
            (byte) 0x86, 0x1e, (byte) 0x93, 0x47, (byte) 0xf5, (byte) 0x88, 0x55, 0x63, (byte) 0xa9, 0x11, 0x5c, 0x09,
            0x41, (byte) 0x87, (byte) 0xab, (byte) 0xee, (byte) 0xbe, 0x66, (byte) 0x9e
    };

    private static boolean signatureMatches(byte[] packageSignature, byte[] expectedSignature) {
        try {
            // The package signature bytes are the encoded certificate, which CertificateFactory
            // turns back into an X509Certificate.
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(
                    new ByteArrayInputStream(packageSignature));

            // Arrays.equals needs the same length and every byte equal.
            return Arrays.equals(expectedSignature, x509Cert.getSignature());
        } catch (CertificateException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean verifyPackageSignature(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        // This uses contains, not equals, so any name that includes this text passes here and goes
        // on to the signature test.
        if (!packageName.contains("com.calretor.xiaoming")) {
            return false;
        }
        final byte[] certificateSignature = SignatureVerifier.certificateSignature;
        try {
            // GET_SIGNATURES returns the signing certificates; an unknown package name ends in
            // NameNotFoundException and false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            // Only the first signature is checked
            final Signature packageSignature = packageInfo.signatures[0];

            // The local copy is never null, so the outcome rests on signatureMatches.
            return certificateSignature != null
                    && signatureMatches(packageSignature.toByteArray(), certificateSignature);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
