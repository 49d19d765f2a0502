/*
 * Runs DownloadManager's GET and POST requests against a local JDK HttpServer and waits for the
 * engine callback lines, each carrying the request id, the response body and a success flag. The
 * root context echoes the method, User-Agent and body, while /nothing answers 204 with no body.
 * After the server stops, the same URL shows how each kind of request reports a failure.
 */
package com.ralroren.zufflin.download;

import com.ralroren.zufflin.EngineTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Vector;

public class DownloadManagerTest extends EngineTest
{
	@Test
	public void requestsAndTheirFailuresReachTheEngine() throws Exception
	{
		// Answers with the method, the user agent and the body it was sent.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			// The request body is read fully before answering, so the echo can include it.
			in.transferTo(body);
			byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("User-Agent") + " " + body).getBytes();
			// The known length limits the reply to exactly these bytes, and closing the body
			// stream in the try finishes the exchange.
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(answer);
			}
		});
		// Answers with no body at all.
		server.createContext("/nothing", exchange -> exchange.sendResponseHeaders(204, -1));
		server.start();
		// Port 0 let the system pick a free port, which is read back here. Any path other than
		// /nothing falls to the root echo context.
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/score";
		try
		{
			DownloadManager downloads = new DownloadManager();
			// Name and value vectors are paired by index and sent form-encoded, which gives
			// name=ace&score=42.
			downloads.postData(1, "Bomber/1.0", url, new Vector<String>(Arrays.asList("name", "score")), new Vector<String>(Arrays.asList("ace", "42")));
			waitForEngine("doPostComplete(1, POST Bomber/1.0 name=ace&score=42, true)");
			downloads.postData(2, "Bomber/1.0", url, "{\"score\":42}");
			waitForEngine("doPostComplete(2, POST Bomber/1.0 {\"score\":42}, true)");
			downloads.getData(3, "Bomber/1.0", url);
			// A GET sends no body, so the echo ends in a space just before the comma.
			waitForEngine("doGetComplete(3, GET Bomber/1.0 , true)");
			downloads.getData(6, "Bomber/1.0", url.replace("score", "nothing"));
			// A 204 yields an empty body yet still counts as success, for GET and POST alike.
			waitForEngine("doGetComplete(6, , true)");
			downloads.postData(7, "Bomber/1.0", url.replace("score", "nothing"), "{}");
			waitForEngine("doPostComplete(7, , true)");
		}
		finally
		{
			server.stop(0);
		}
		// Nothing listens any more.
		new DownloadManager().postData(4, "Bomber/1.0", url, "{}");
		// With nothing listening, POST reports the text IOException and GET the text GET Failed,
		// both with false.
		waitForEngine("doPostComplete(4, IOException, false)");
		new DownloadManager().getData(5, "Bomber/1.0", url);
		waitForEngine("doGetComplete(5, GET Failed, false)");
	}
}
