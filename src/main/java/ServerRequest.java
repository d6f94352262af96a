/*
 * Runs one server query on its own thread and hands the reply text to
 * MainCanvas.canvas.requestResult. The constructor turns spaces into underscores and computes the
 * body length. run() then posts the body, reads the whole reply as UTF-8, turns underscores back
 * into spaces and trims it. Any failure, including a non-OK status, produces "error".
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ServerRequest extends Thread
{

  public ServerRequest(String q)
  {
    query = q.replace(' ', '_');
    // The length uses the same encoding as the posted body, so Content-Length matches the bytes
    // written.
    queryLength = Integer.toString(encodeUtf(query).length);
  }

  // writeUTF prefixes the data with a two-byte length; strip it
  private static byte[] encodeUtf(String s)
  {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(buffer);
    try
    {
      out.writeUTF(s);
      out.flush();
      buffer.flush();
    }
    catch(IOException e) { }
    byte withLength[] = buffer.toByteArray();
    // writeUTF emits Java's modified UTF-8, which matches standard UTF-8 except for NUL and
    // supplementary characters.
    byte ret[] = new byte[withLength.length - 2];
    System.arraycopy(withLength, 2, ret, 0, withLength.length - 2);
    return ret;
  }

  private String send()
  {
    connection = null;
    input = null;
    output = null;
    
	    String res = null;
    try
    {
      connection = (HttpConnection)Connector.open("http://game.server.example:8080/gamma/req?", Connector.READ_WRITE, true);
      connection.setRequestMethod("POST");

      connection.setRequestProperty("Content-Language", "en-US");
      connection.setRequestProperty("Content-Length", queryLength);
      output = connection.openOutputStream();
      byte utfBytes[] = encodeUtf(query);
      output.write(utfBytes);
      output.close();
      
	      input = connection.openInputStream();
      
	      // A non-OK status is thrown so the catch below turns it into the "error" result.
	      if(connection.getResponseCode() != HttpConnection.HTTP_OK)
        throw new IOException(connection.getResponseMessage());
      
	      DataInputStream dis = new DataInputStream(input);
      ByteArrayOutputStream reply = new ByteArrayOutputStream();
      int ch;
      // Reads byte by byte until the end of the stream, so the whole reply is kept before it is
      // decoded.
      while((ch = dis.read()) != -1)
        reply.write(ch);
      
	      res = new String(reply.toByteArray(), "UTF-8");
    }
    catch(Exception e)
    {
      res = "error";
    }
    finally
    {
      // Closes the input, the connection and the output; an IOException from a close is ignored.
      try
      {
        if(input != null)
          input.close();
        if(connection != null)
          connection.close();
        if(output != null)
          output.close();
      }
      catch(IOException e) { }
    }
    return res;
  }

  public final void run()
  {
    // Trimming removes any whitespace around the reply before it is passed on.
    MainCanvas.canvas.requestResult(send().replace('_', ' ').trim());
  }

  private String query;
  private String queryLength;
  public HttpConnection connection;
  public InputStream input;
  public OutputStream output;
}
