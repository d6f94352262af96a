import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

public final class ServerRequest extends Thread
{

  public ServerRequest(String q)
  {
    query = q.replace(' ', '_');
    queryLength = Integer.toString(encodeUtf(query).length);
  }

  // writeUTF prefixes the data with a two-byte length; strip it
  private static byte[] encodeUtf(String s)
  {
    ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
    DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
    try
    {
      dataoutputstream.writeUTF(s);
      dataoutputstream.flush();
      bytearrayoutputstream.flush();
    }
    catch(IOException e) { }
    byte tab[] = bytearrayoutputstream.toByteArray();
    byte ret[] = new byte[tab.length - 2];
    System.arraycopy(tab, 2, ret, 0, tab.length - 2);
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
      output = ((OutputConnection)connection).openOutputStream();
      byte utfBytes[] = encodeUtf(query);
      output.write(utfBytes);
      output.close();
      
	      input = ((InputConnection)connection).openInputStream();
      
	      if(connection.getResponseCode() != 200)
        throw new IOException(connection.getResponseMessage());
      
	      DataInputStream dinputstreamm = new DataInputStream(input);
      ByteArrayOutputStream sb = new ByteArrayOutputStream();
      int ch;
      while((ch = dinputstreamm.read()) != -1)
        sb.write(ch);
      
	      res = new String(sb.toByteArray(), "UTF-8");
    }
    catch(Exception e)
    {
      res = "error";
    }
    finally
    {
      try
      {
        if(input != null)
          input.close();
        if(connection != null)
          connection.close();
        if(output != null)
          output.close();
      }
      catch(IOException e2) { }
    }
    return res;
  }

  public final void run()
  {
    String s = send().replace('_', ' ');
    MainCanvas.canvas.requestResult(s.trim());
  }

  private String query;
  private String queryLength;
  public HttpConnection connection;
  public InputStream input;
  public OutputStream output;
}
