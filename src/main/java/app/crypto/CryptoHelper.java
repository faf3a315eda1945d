package app.crypto;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helper class contains methods corresponding to input and output of files and strings encrypted based
 * on DES and 3DES algorithms.
 *
 */
public class CryptoHelper
{

	private static final String desKeyPath = decode("");
	private static final String tripleDesKeyPath = decode("");

	private static final String desAlgorithm = decode("");
	private static final String tripleDesAlgorithm = decode("");
	
	private static final String logMessages[] = { decode(""), decode("") };

	public static DESKeySpec desKeySpec;
	public static SecretKeySpec tripleDesKeySpec;

	/**
	 * Reverses the XOR masking applied to the embedded string constants.
	 * @param masked masked string
	 * @return unmasked, interned string
	 */
	private static String decode(String masked)
	{
		char[] chars = masked.toCharArray();
		int length = chars.length;
		int index = 0;
		do
		{
			int mask;
			switch(index % 5)
			{
				case 0:
					mask = 114;
					break;
				case 1:
					mask = 78;
					break;
				case 2:
					mask = 85;
					break;
				case 3:
					mask = 123;
					break;
				default:
					mask = 9;
					break;
			}
			chars[index] = (char)(mask ^ chars[index]);
			index++;
		}
		while(index < length);
		return new String(chars).intern();
	}

	/**
	 * Method loads triple DES key from file if it exists, 
	 * otherwise it generates a key and writes it into file
	 * @return Triple DES Key
	 * @throws IOException if the key file cannot be read or written
	 * @throws NoSuchAlgorithmException if the key generator is not available
	 */
	public static SecretKeySpec loadOrCreateTripleDesKey() throws IOException, NoSuchAlgorithmException
	{
		byte[] tripleDesKey;
		File file = new File(tripleDesKeyPath);
		if(file.exists())
		{
			FileInputStream fileInputStream = new FileInputStream(file);
			tripleDesKey = new byte[DESedeKeySpec.DES_EDE_KEY_LEN];
			fileInputStream.read(tripleDesKey);
			fileInputStream.close();
		}
		else
		{
			KeyGenerator keyGenerator = KeyGenerator.getInstance(tripleDesAlgorithm);
			keyGenerator.init(168);
			tripleDesKey = keyGenerator.generateKey().getEncoded();
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(tripleDesKey);
			fileOutputStream.close();
		}
		return new SecretKeySpec(tripleDesKey, tripleDesAlgorithm);
	}

	/**
	 * Method loads des key from file if it exists, 
	 * otherwise it generates a key and writes it into file
	 * @return Des Key
	 * @throws IOException if the key file cannot be read or written
	 * @throws NoSuchAlgorithmException if the key generator is not available
	 * @throws InvalidKeyException if the key bytes are too short
	 */
	public static DESKeySpec loadOrCreateDesKey() throws IOException, NoSuchAlgorithmException, InvalidKeyException
	{
		byte[] desKey;
		File file = new File(desKeyPath);
		if(file.exists())
		{
			FileInputStream fileInputStream = new FileInputStream(file);
			desKey = new byte[DESKeySpec.DES_KEY_LEN];
			fileInputStream.read(desKey);
			fileInputStream.close();
		}
		else
		{
			KeyGenerator keyGenerator = KeyGenerator.getInstance(desAlgorithm);
			keyGenerator.init(56);
			desKey = keyGenerator.generateKey().getEncoded();
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(desKey);
			fileOutputStream.close();
		}
		return new DESKeySpec(desKey);
	}
	
	/**
	 * Method converts string to DESKeySpec
	 * @param keyString key to create the specification
	 * @return Des key specification generated from the given string
	 * @throws InvalidKeyException if the key bytes are too short
	 */
	public static DESKeySpec createDesKey(final String keyString) throws NoSuchAlgorithmException, InvalidKeyException
	{
		return new DESKeySpec(keyString.getBytes());
	}

	public static DESKeySpec createDesKeyFromEncoded(String keyStringEncoded) throws NoSuchAlgorithmException, InvalidKeyException
	{
		return new DESKeySpec(FileUtils2.fromHexString(keyStringEncoded.getBytes()));
	}
	
	/**
	 * Method converts string to SecretKeySpec
	 * @param keyString key to create the specification
	 * @return SecretKeySpec key specification generated from the given string
	 */
	public static SecretKeySpec createTripleDesKey(final String keyString) throws NoSuchAlgorithmException
	{
		return new SecretKeySpec(keyString.getBytes(), tripleDesAlgorithm);
	}

	/**
	 * Method encrypts data using Triple DES algorithm
	 * @param data Byte array contains raw data should be encrypted
	 * @return encrypted Byte array
	 * @throws Exception all exceptions happen while creating cipher and encryption
	 */
	public static byte[] encryptTripleDes(byte[] data) throws Exception
	{
		Cipher cipher = Cipher.getInstance(tripleDesAlgorithm);
		cipher.init(Cipher.ENCRYPT_MODE, tripleDesKeySpec);
		return cipher.doFinal(data);
	}

	/**
	 * Method decrypts data using Triple DES algorithm
	 * @param data Byte array contains encrypted data should be decrypted
	 * @return Decrypted byte array
	 * @throws Exception all exceptions happen while creating cipher and decryption
	 */
	public static byte[] decryptTripleDes(byte[] data) throws Exception
	{
		Cipher cipher = Cipher.getInstance(tripleDesAlgorithm);
		cipher.init(Cipher.DECRYPT_MODE, tripleDesKeySpec);
		return cipher.doFinal(data);
	}

	/**
	 * Method encrypts data using DES algorithm
	 * @param data Byte array contains raw data should be encrypted
	 * @return encrypted Byte array
	 * @throws Exception all exceptions happen while creating cipher and encryption
	 */
	public static byte[] encryptDes(byte[] data, DESKeySpec desKeySpec) throws Exception
	{
		SecureRandom secureRandom = new SecureRandom();

		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(desAlgorithm);
		SecretKey key = keyFactory.generateSecret(desKeySpec);

		Cipher cipher = Cipher.getInstance(desAlgorithm);
		cipher.init(Cipher.ENCRYPT_MODE, key, secureRandom);
		return cipher.doFinal(data);
	}
	
	/**
	 * Method decrypts data using DES algorithm
	 * @param data Byte array contains encrypted data should be decrypted
	 * @return Decrypted byte array
	 * @throws Exception all exceptions happen while creating cipher and decryption
	 */
	public static byte[] decryptDes(byte[] data, DESKeySpec desKeySpec) throws Exception
	{
		SecureRandom secureRandom = new SecureRandom();

		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(desAlgorithm);
		SecretKey key = keyFactory.generateSecret(desKeySpec);

		Cipher cipher = Cipher.getInstance(desAlgorithm);
		cipher.init(Cipher.DECRYPT_MODE, key, secureRandom);
		return cipher.doFinal(data);
	}

	/**
	 * Method encrypts input file and writes it to an output file.
	 * Exceptions while reading, encrypting or writing are printed, and null is returned.
	 * @param inputFile Input file must be encrypted
	 * @param outputFilePath String path of file should be written
	 * @return Encrypted File, or null when it fails
	 */
	public static File encryptFile(File inputFile, String outputFilePath, boolean useTripleDes)
	{
		File outputFile = new File(outputFilePath);
		
		if(!outputFile.exists())
		{
			try
			{
				outputFile.createNewFile();
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
			}
		}
		
		try
		{
			{
				FileInputStream fileInputStream = new FileInputStream(inputFile);
				
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(fileInputStream.available());

				byte[] buffer = new byte[fileInputStream.available()];
				byte[] encrypted;

				while (fileInputStream.read(buffer) > 0)
				{
					if(useTripleDes)
					{
						encrypted = encryptTripleDes(buffer);
					}
					else
					{
						encrypted = encryptDes(buffer, desKeySpec);						
					}

					byteArrayOutputStream.write(encrypted, 0, encrypted.length);
				}

				fileInputStream.close();
				byteArrayOutputStream.close();

				FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
				BufferedOutputStream out = new BufferedOutputStream(fileOutputStream);
				out.write(byteArrayOutputStream.toByteArray());
				out.close();
				fileOutputStream.close();
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			return null;
		}

		return outputFile;
	}	

	/**
	 * Method decrypts input file and writes it to an output file.
	 * Exceptions while reading, decrypting or writing are printed, and null is returned.
	 * @param inputFile Input encrypted file must be decrypted
	 * @param outputFilePath String path of file should be written
	 * @return File Decrypted File, or null when it fails
	 */
	public static File decryptFile(File inputFile, String outputFilePath, boolean useTripleDes)
	{
		File outputFile = new File(outputFilePath);
		
		if(!outputFile.exists())
		{
			try
			{
				outputFile.createNewFile();
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
			}
		}
		
		try
		{
			{
				FileInputStream fileInputStream = new FileInputStream(inputFile);
				
				int blockCounts = fileInputStream.available()/8;
				int bytesAvailable = blockCounts * 8;
				Log.i(logMessages[1], logMessages[0] + bytesAvailable);
				
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(bytesAvailable);

				byte[] buffer = new byte[bytesAvailable];
				byte[] decrypted;

				while (fileInputStream.read(buffer) > 0)
				{
					if(useTripleDes)
					{
						decrypted = decryptTripleDes(buffer);
					}
					else
					{
						decrypted = decryptDes(buffer, desKeySpec);						
					}

					byteArrayOutputStream.write(decrypted, 0, decrypted.length);
				}

				fileInputStream.close();
				byteArrayOutputStream.close();

				FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
				BufferedOutputStream out = new BufferedOutputStream(fileOutputStream);
				out.write(byteArrayOutputStream.toByteArray());
				out.close();
				fileOutputStream.close();
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			return null;
		}

		return outputFile;
	}

	public static final String encryptText(String text)
	{
		String encrypedData = null;
		try
		{
			encrypedData = FileUtils2.toHexString(CryptoHelper.encryptTripleDes(text.getBytes()));
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}

		return encrypedData;
	}
	
	public static final String encryptString(String text, DESKeySpec desKeySpec)
	{
		String encrypedData = null;
		try
		{
			encrypedData = FileUtils2.toHexString(CryptoHelper.encryptDes(text.getBytes(), desKeySpec));
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}

		return encrypedData;
	}

	public static final String decryptText(String text)
	{
		String decrypedData = null;
		try
		{
			decrypedData = new String(CryptoHelper.decryptTripleDes(FileUtils2.fromHexString(text.getBytes())));
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}

		return decrypedData;
	}
	
	public static final String decryptString(String text, DESKeySpec desKeySpec)
	{
		String decrypedData = null;
		try
		{
			decrypedData = new String(CryptoHelper.decryptDes(FileUtils2.fromHexString(text.getBytes()), desKeySpec));
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}

		return decrypedData;
	}
	
	public static String getTripleDesKeyString()
	{
		return FileUtils2.toHexString(tripleDesKeySpec.getEncoded());
	}
	
	public static String getDesKeyString()
	{
		return FileUtils2.toHexString(desKeySpec.getKey());
	}
	
	public static SecretKeySpec parseTripleDesKey(String keyString) throws NoSuchAlgorithmException
	{
		return new SecretKeySpec(FileUtils2.fromHexString(keyString.getBytes()), tripleDesAlgorithm);
	}
	
	public static DESKeySpec parseDesKey(String keyString) throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException
	{
		return new DESKeySpec(FileUtils2.fromHexString(keyString.getBytes()));
	}
}
