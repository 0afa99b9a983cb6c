package br.com.dalrovex.mobile.lite.controllers;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Controller para operações de criptografia.
 */
abstract class EncryptionController {
	/**
	 * Chave para criptografia (tamanho fixo de 32 bytes).
	 */
	private static String consumerKey = "CONSUMER_KEY_PLACEHOLDER_32BYTES";

	/**
	 * Tamanho do vetor de inicialização gravado antes dos dados encriptados.
	 */
	private static final int IV_LENGTH = 12;

	/**
	 * Parâmetros de criptografia.
	 */
	static IvParameterSpec ivParams;

	/**
	 * Encripta os dados recebidos.
	 *
	 * @param valueToEnc os dados a serem encriptados.
	 * @throws GeneralSecurityException em acaso de erro de encriptação.
	 * @throws IOException em caso de erro de acesso a arquivo.
	 * @return os dados encriptados.
	 */
	public static byte[] encrypt(byte[] valueToEnc) throws GeneralSecurityException, IOException {

		// Each call uses a fresh random 12-byte IV. The result is laid out as bytes 0 to 11 for
		// the IV, followed by everything doFinal returned.
		Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        SecureRandom random = new SecureRandom();
        byte iv[] = new byte[IV_LENGTH];
        random.nextBytes(iv);
        // Records the IV of the latest operation. Decryption overwrites it too.
        ivParams = new IvParameterSpec(iv);
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(consumerKey.getBytes(), "AES/GCM/NoPadding"), ivParams);

		byte[] encrypted = c.doFinal(valueToEnc);
		byte[] result = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, result, 0, iv.length);
		System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
		return result;
	}

	/**
	 * Decripta os dados recebidos.
	 *
	 * @param valueToDec os dados a serem decriptados.
	 * @throws GeneralSecurityException em acaso de erro de encriptação.
	 * @throws IOException em caso de erro de acesso a arquivo.
	 * @return os dados decriptados.
	 */
	public static byte[] decrypt(byte[] valueToDec) throws GeneralSecurityException, IOException {
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        SecretKeySpec key = new SecretKeySpec(consumerKey.getBytes(), "AES/GCM/NoPadding");

        // Inputs of 12 bytes or fewer cannot hold an IV plus data, so they go straight to the
        // second attempt.
        if (valueToDec.length > IV_LENGTH) {
            try {
                IvParameterSpec spec = new IvParameterSpec(valueToDec, 0, IV_LENGTH);
                c.init(Cipher.DECRYPT_MODE, key, spec);
                byte[] result = c.doFinal(valueToDec, IV_LENGTH, valueToDec.length - IV_LENGTH);
                // Updated only after the data decrypted and authenticated successfully.
                ivParams = spec;
                return result;
            } catch (GeneralSecurityException e) {
                // Dados gravados sem o vetor de inicialização no início.
            }
        }

        // A new instance, so nothing from the failed first attempt carries over. Here the whole
        // input is treated as ciphertext, and a failure is thrown to the caller.
        c = Cipher.getInstance("AES/GCM/NoPadding");
        ivParams = new IvParameterSpec(consumerKey.getBytes());
        c.init(Cipher.DECRYPT_MODE, key, ivParams);

        return c.doFinal(valueToDec);
	}
}
