package br.com.dalrovex.mobile.lite.controllers;

import com.thoughtworks.xstream.XStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Realiza operações de serialização de objetos entre diferentes formatos de
 * arquivo.
 * 
 */
abstract class SerializationController {

	/**
	 * Serializa um objeto e retorna em um vetor de bytes.
	 * 
	 * @param object
	 *            O objeto a ser serializado.
	 * @param format
	 *            Indica para qual formato o objeto será serializado.
	 * @param encryptData
	 *            Se verdadeiro, os dados resultantes serão criptografados.
	 */
	public static byte[] serialize(Object object,
			SerializationFormats format, boolean encryptData)
			throws GeneralSecurityException, IOException {
		byte[] result = null;
		switch (format) {
		case XML:
			result = serializeXML(object);
			break;
		}
		// Encryption is applied to the XML bytes, so deserialize must be called with the same flag
		// to recover the object.
		return encryptData ? EncryptionController.encrypt(result) : result;
	}

	/**
	 * Deserializa um objeto a partir de um vetor de bytes.
	 * 
	 * @param data
	 *            Os dados do objeto.
	 * @param format
	 *            Indica qual o formato os dados.
	 * @param decryptData
	 *            Se verdadeiro, os dados serão descriptografados antes de serem
	 *            deserializados.
	 */
	public static Object deserialize(byte[] data,
			SerializationFormats format, boolean decryptData)
			throws GeneralSecurityException, IOException {
		if (decryptData)
			data = EncryptionController.decrypt(data);

		Object result = null;
		switch (format) {
		case XML:
			result = deserializeXML(data);
			break;
		}
		return result;
	}

	/**
	 * Deserializa um formato XML em um objeto.
	 * 
	 * @param data
	 *            Os dados a serem deserializados.
	 * @return
	 * O objeto resultante.
	 */
	private static Object deserializeXML(byte[] data) {
		XStream xstream = new XStream();
		// Only classes under this package, including subpackages, may be created from XML. Other
		// types are rejected while reading.
		xstream.allowTypesByWildcard(new String[] { "br.com.dalrovex.mobile.lite.**" });
		return xstream.fromXML(new ByteArrayInputStream(data));
	}

	/**
	 * Serializa um objeto em um formato XML.
	 * 
	 * @param object
	 *            O objeto a ser serializado.
	 * @return
	 * Um vetor de bytes com os dados XML.
	 */
	private static byte[] serializeXML(Object object) {
		XStream xstream = new XStream();
		// getBytes uses the platform default charset, and fromXML reads the bytes back through
		// XStream's own encoding handling.
		return xstream.toXML(object).getBytes();
	}

	/**
	 * Informa os formatos de serialização suportados pelo sistema.
	 * 
	 */
	public static enum SerializationFormats {
		/**
		 * Formato XML.
		 */
		XML
	};

}
