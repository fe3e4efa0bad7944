package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * Stand-in for the maker's update and licence servers, which can't be had: an HTTP proxy on this
 * machine that UpdateLauncher reaches through the "proxy server" and "proxy port" settings.
 * For the update server's host it serves the updater jar (the Updator of stubs/) and the update
 * held in a folder: "latest" (its version.txt), "files" (the list of its files) and
 * "files/NAME". Every licence check is answered "0", invalid.
 * Usage: java -cp target/classes standin.UpdateServer PORT UPDATE_FOLDER
 */
public class UpdateServer implements HttpHandler
{
	private final File update;

	public UpdateServer(File update)
	{
		this.update = update;
	}

	public static HttpServer start(int port, File update) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new UpdateServer(update));
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception
	{
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Update and licence server stand-in on port " + args[0]);
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		if (path.endsWith("/islicensevalid.jsp"))
		{
			body = "0\n".getBytes("ISO-8859-1");
		}
		else if (path.equals("/app/app_updator.jar"))
		{
			body = updatorJar();
		}
		else if (path.equals("/app/latest"))
		{
			body = Files.readAllBytes(new File(update, "version.txt").toPath());
		}
		else if (path.equals("/app/files"))
		{
			StringBuffer list = new StringBuffer();
			String[] names = update.list();
			for (int i = 0; i < names.length; i++)
			{
				list.append(names[i]).append('\n');
			}
			body = list.toString().getBytes("ISO-8859-1");
		}
		else if (path.startsWith("/app/files/") && new File(update, path.substring(11)).isFile())
		{
			body = Files.readAllBytes(new File(update, path.substring(11)).toPath());
		}
		exchange.sendResponseHeaders((body == null) ? 404 : 200, (body == null) ? -1 : body.length);
		if (body != null)
		{
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	/** A jar holding the Updator class of stubs/. */
	private static byte[] updatorJar() throws IOException
	{
		String name = "com/jalterix/sirid/update/Updator.class";
		InputStream in = UpdateServer.class.getClassLoader().getResourceAsStream(name);
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		JarOutputStream out = new JarOutputStream(jar);
		out.putNextEntry(new JarEntry(name));
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
		{
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
		return jar.toByteArray();
	}
}
