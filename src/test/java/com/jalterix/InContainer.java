package com.jalterix;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;

/**
 * Runs a test class inside the webapp as the start command deploys it: TomEE embedded with the
 * exploded webapp (src/main/webapp, the classes and the test classes) on the test database, which
 * is emptied before each test class. The test class is loaded by the webapp's class loader, so it
 * reaches DbApi the way the tags do.
 */
public class InContainer extends BlockJUnit4ClassRunner
{
	public static final String DATABASE = "jdbc:mariadb://127.0.0.1:3306/sirid_test";
	private static Container container;
	private static ClassLoader webapp;
	private static int port;

	public InContainer(Class<?> test) throws InitializationError
	{
		super(load(test));
	}

	/** The URL of a page of the running webapp. */
	public static String url(String page)
	{
		return "http://127.0.0.1:" + port + "/sirid/" + page;
	}

	private static Class<?> load(Class<?> test) throws InitializationError
	{
		try
		{
			return Class.forName(test.getName(), true, start());
		}
		catch (Exception e)
		{
			throw new InitializationError(e);
		}
	}

	private static synchronized ClassLoader start() throws Exception
	{
		if (webapp != null)
		{
			emptyDatabase(false);
			return webapp;
		}
		emptyDatabase(true);
		Path dir = Paths.get("target/test/sirid");
		delete(dir);
		copy(Paths.get("src/main/webapp"), dir);
		copy(Paths.get("target/classes"), dir.resolve("WEB-INF/classes"));
		copy(Paths.get("target/test-classes"), dir.resolve("WEB-INF/classes"));
		Path resources = dir.resolve("WEB-INF/resources.xml");
		Files.write(resources, new String(Files.readAllBytes(resources), StandardCharsets.UTF_8)
			.replace("jdbc:mariadb://127.0.0.1:3306/sirid", DATABASE).getBytes(StandardCharsets.UTF_8));

		Configuration configuration = new Configuration().randomHttpPort().dir("target/tomee-test");
		configuration.property("openejb.jndiname.format", "{deploymentId}");
		container = new Container(configuration);
		port = configuration.getHttpPort();
		webapp = container.deploy("sirid", dir.toFile()).getClassLoader();
		Runtime.getRuntime().addShutdownHook(new Thread(container::close));
		return webapp;
	}

	/** Drops the tables before the container creates them, or deletes their rows. */
	private static void emptyDatabase(boolean drop) throws Exception
	{
		try (Connection con = DriverManager.getConnection(DATABASE, "sirid", "sirid"))
		{
			List<String> tables = new ArrayList<>();
			try (ResultSet rs = con.createStatement().executeQuery("SHOW TABLES"))
			{
				while (rs.next())
				{
					tables.add(rs.getString(1));
				}
			}
			try (Statement st = con.createStatement())
			{
				for (String table : tables)
				{
					st.execute((drop ? "DROP TABLE `" : "DELETE FROM `") + table + "`");
				}
			}
		}
	}

	private static void copy(Path from, Path to) throws IOException
	{
		try (Stream<Path> files = Files.walk(from))
		{
			for (Path file : (Iterable<Path>) files::iterator)
			{
				Path target = to.resolve(from.relativize(file).toString());
				if (Files.isDirectory(file))
				{
					Files.createDirectories(target);
				}
				else
				{
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	private static void delete(Path dir) throws IOException
	{
		if (Files.exists(dir))
		{
			try (Stream<Path> files = Files.walk(dir))
			{
				files.sorted((a, b) -> b.compareTo(a)).map(Path::toFile).forEach(File::delete);
			}
		}
	}
}
