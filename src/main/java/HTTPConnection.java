/*
 * Sends one text string to a fixed server by HTTP POST on its own thread and passes the trimmed
 * reply back to the canvas. The constructor replaces spaces with underscores and works out the
 * byte length ahead of time. run() performs the request, turns underscores in the reply back into
 * spaces and then calls requestResult. Any failure yields the string "error".
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 *Klasa do obsługi połączenia z serwerem
 */
public class HTTPConnection extends Thread{

	private String grade;
	private static final String adres = "http://server.example:8080/service/req?";
	private boolean po;
	private String text;
	private String dlugosc_tekstu;
	HttpConnection connection;
	InputStream inputStream;
	OutputStream outputStream;

	public HTTPConnection(boolean po,String text) {
		this.text = text.replace(' ', '_');
		// The length counts the encoded bytes that are sent.
		dlugosc_tekstu = Integer.toString(writeUTF(this.text).length);
	}

	private byte [] writeUTF(String src) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// tworzenie output streeam
		DataOutputStream dos = new DataOutputStream(bos); // wrapping
		try {
			dos.writeUTF(src);
			dos.flush();
			bos.flush();
		} catch (IOException e) {
		}

		// przerzucenie wyniku do tablicy
		byte [] withLength = bos.toByteArray();
		// writeUTF puts a two-byte length in front; dropping it leaves only the modified UTF-8
		// bytes, so "ab" gives 4 bytes written and 2 returned.
		byte [] res = new byte[withLength.length - 2];
		System.arraycopy(withLength, 2, res, 0, withLength.length - 2);
		return res;
	}

	/**
	 * Wysyła tekst na serwer metodą POST i odczytuje odpowiedź
	 * @return odpowiedź serwera lub "error" w razie błędu
	 */
	String doRequestUNIWERSALNY() {

		connection = null;
		inputStream = null;
		outputStream = null;

		try {
			connection = (HttpConnection) Connector.open(adres, Connector.READ_WRITE, true);
			connection.setRequestMethod(HttpConnection.POST);
			connection.setRequestProperty("Content-Language", "en-US");
			// Content-Length must match the bytes written below, which is why the constructor
			// measured the same encoded text.
			connection.setRequestProperty("Content-Length", dlugosc_tekstu);


			outputStream = connection.openOutputStream();
			byte [] data = writeUTF(text);
			outputStream.write(data);
			outputStream.close();

			inputStream = connection.openInputStream();
			// A non-200 status throws, so the catch returns "error" instead of reading the body.
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				// jakiś error
				throw new IOException(connection.getResponseMessage());
			}
			DataInputStream dis = new DataInputStream(inputStream);
			ByteArrayOutputStream messagebuffer = new ByteArrayOutputStream();
			int ch;
			// Reads one byte at a time until the end of the stream, then decodes the whole buffer
			// as UTF-8.
			while ((ch = dis.read()) != -1) {
				messagebuffer.write(ch);
			}
			return new String(messagebuffer.toByteArray(), "UTF-8");
		} catch (Exception e) {
            return "error";
		} finally {
			try {
                if (inputStream != null) {
					inputStream.close();
				}
				if (connection != null) {
					connection.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
			}
		}
	}

    public void run() {
        MainCanvas.canvas.requestResult(doRequestUNIWERSALNY().replace('_', ' ').trim());
    }
}
