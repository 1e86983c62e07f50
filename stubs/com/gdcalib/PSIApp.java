// Stand-in for the GDCA certificate device library (com.gdcalib.PSIApp): the certificate work is done with
// java.security / java.security.cert instead of the device.
package com.gdcalib;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;

/**
 * Certificates and signatures are Base64 text (a certificate may also be PEM). Each call records
 * its outcome, read by GetCurStatus(): the state is kept per thread, so one instance can be shared
 * (GDCAPsiFactory shares one), and release() clears it.
 */
public class PSIApp
{
    public static final int STATUS_OK = 0;
    /** bad input: an unknown algorithm or flag, data or signature that is not Base64 */
    public static final int STATUS_FAILED = 1;
    /** no certificate given, or it cannot be read as an X.509 certificate */
    public static final int STATUS_NO_CERT = 2;
    /** the signature does not verify */
    public static final int STATUS_BAD_SIGNATURE = 3;
    public static final int STATUS_CERT_EXPIRED = 4;
    public static final int STATUS_CERT_NOT_YET_VALID = 5;
    /** the certificate has no extension with the OID asked for */
    public static final int STATUS_NO_EXTENSION = 6;

    private static final ThreadLocal<Integer> status = new ThreadLocal<Integer>();
    private final SecureRandom random = new SecureRandom();

    public PSIApp()
    {
    }

    /** The outcome of this thread's last call (STATUS_ values). */
    public int GetCurStatus()
    {
        Integer current = status.get();
        return current == null ? STATUS_OK : current;
    }

    public void release()
    {
        status.remove();
    }

    /** Whether the certificate can be read and is valid now. */
    public boolean AdvCheckCert(String cert)
    {
        X509Certificate certificate = readValid(cert);
        if (certificate != null)
        {
            status.set(STATUS_OK);
        }
        return certificate != null;
    }

    /** length random bytes, as Base64. */
    public String AdvGenRandom(int length)
    {
        if (length <= 0)
        {
            status.set(STATUS_FAILED);
            return null;
        }
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        status.set(STATUS_OK);
        return Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * The value of the certificate's extension with this OID as text: a DER string (UTF8String,
     * PrintableString, IA5String...) is decoded, other content is read as UTF-8. Null when absent.
     */
    public String AdvGetExtensionValue(String cert, String oid)
    {
        X509Certificate certificate = read(cert);
        if (certificate == null)
        {
            return null;
        }
        byte[] wrapped = certificate.getExtensionValue(oid);
        if (wrapped == null)
        {
            status.set(STATUS_NO_EXTENSION);
            return null;
        }
        // getExtensionValue gives the DER OCTET STRING that holds the extension's value
        byte[] value = derContent(wrapped, 0x04);
        if (value == null)
        {
            value = wrapped;
        }
        status.set(STATUS_OK);
        for (int tag : new int[] {0x0C, 0x13, 0x16, 0x14, 0x12, 0x1A})
        {
            byte[] text = derContent(value, tag);
            if (text != null)
            {
                return new String(text, tag == 0x0C ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
            }
        }
        byte[] bmp = derContent(value, 0x1E);
        if (bmp != null)
        {
            return new String(bmp, StandardCharsets.UTF_16BE);
        }
        return new String(value, StandardCharsets.UTF_8);
    }

    /**
     * Whether signature (Base64) is the SHA-1 with RSA signature of data by the (valid) certificate's key.
     * alg is the hash as a CryptoAPI algorithm id, 0x8004 (SHA-1) the only one supported; flag 0 means a
     * plain PKCS#1 signature value, the only form supported.
     */
    public boolean AdvVerifySign(String cert, byte[] data, String signature, int alg, int flag)
    {
        X509Certificate certificate = readValid(cert);
        if (certificate == null)
        {
            return false;
        }
        if (alg != 0x8004 || flag != 0 || data == null || signature == null)
        {
            status.set(STATUS_FAILED);
            return false;
        }
        byte[] signatureBytes;
        try
        {
            signatureBytes = Base64.getMimeDecoder().decode(signature.trim());
        }
        catch (IllegalArgumentException ex)
        {
            status.set(STATUS_FAILED);
            return false;
        }
        try
        {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(certificate.getPublicKey());
            verifier.update(data);
            boolean valid = verifier.verify(signatureBytes);
            status.set(valid ? STATUS_OK : STATUS_BAD_SIGNATURE);
            return valid;
        }
        catch (GeneralSecurityException ex)
        {
            // a malformed signature value, or a key that is not RSA
            status.set(STATUS_BAD_SIGNATURE);
            return false;
        }
    }

    /** The certificate, if it can be read and is valid now; otherwise null with the status set. */
    private X509Certificate readValid(String cert)
    {
        X509Certificate certificate = read(cert);
        if (certificate == null)
        {
            return null;
        }
        try
        {
            certificate.checkValidity();
            return certificate;
        }
        catch (CertificateExpiredException ex)
        {
            status.set(STATUS_CERT_EXPIRED);
        }
        catch (CertificateNotYetValidException ex)
        {
            status.set(STATUS_CERT_NOT_YET_VALID);
        }
        return null;
    }

    /** Reads a Base64 (or PEM) X.509 certificate; null with the status set when it cannot. */
    private X509Certificate read(String cert)
    {
        if (cert == null || cert.trim().length() == 0)
        {
            status.set(STATUS_NO_CERT);
            return null;
        }
        try
        {
            String base64 = cert.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            byte[] der = Base64.getDecoder().decode(base64);
            return (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(der));
        }
        catch (IllegalArgumentException | CertificateException ex)
        {
            status.set(STATUS_NO_CERT);
            return null;
        }
    }

    /** The content of a DER value with this tag that fills all of der, or null when der is not one. */
    private static byte[] derContent(byte[] der, int tag)
    {
        if (der.length < 2 || (der[0] & 0xFF) != tag)
        {
            return null;
        }
        int length = der[1] & 0xFF;
        int start = 2;
        if (length > 0x80)
        {
            int count = length - 0x80;
            if (count > 3 || der.length < 2 + count)
            {
                return null;
            }
            length = 0;
            for (int i = 0; i < count; i++)
            {
                length = (length << 8) | (der[2 + i] & 0xFF);
            }
            start = 2 + count;
        }
        else if (length == 0x80)
        {
            return null;
        }
        return start + length == der.length ? Arrays.copyOfRange(der, start, der.length) : null;
    }
}
