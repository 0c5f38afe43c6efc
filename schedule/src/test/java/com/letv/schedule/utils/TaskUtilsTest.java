/*
 * Checks that TaskUtils reads the queue count and ownSign from config.properties, falling back to
 * 4 and BASE when the file is missing or a value is blank, zero or not a number. Each test points
 * the thread's context class loader at a temporary directory that holds only the given file.
 */
package com.letv.schedule.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class TaskUtilsTest {
	private final ClassLoader original = Thread.currentThread().getContextClassLoader();

	/** 让config.properties从只含给定内容的目录读取, null表示没有该文件 */
	private void useConfig(String content) throws Exception {
		File dir = Files.createTempDirectory("config").toFile();
		if (content != null) {
			FileOutputStream out = new FileOutputStream(new File(dir, "config.properties"));
			// Properties.load(InputStream) decodes bytes as ISO-8859-1, so the content is written
			// in that encoding.
			out.write(content.getBytes("ISO-8859-1"));
			out.close();
		}
		// A null parent loader keeps the project's own config.properties from being found, so only
		// this directory is searched.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { dir.toURI().toURL() }, null));
	}

	@After
	public void restore() {
		// The original loader is restored after each test so the temporary loader does not leak
		// into later tests on this thread.
		Thread.currentThread().setContextClassLoader(original);
	}

	@Test
	public void readsQueueNumAndOwnSign() throws Exception {
		useConfig("task.queueNum=6\nworker.ownSign=PRE\n");
		assertEquals(6, TaskUtils.getQueueNum());
		assertEquals("PRE", TaskUtils.getOwnSign());
	}

	@Test
	public void fallsBackWhenMissingBlankOrZero() throws Exception {
		useConfig(null);
		assertEquals(4, TaskUtils.getQueueNum());
		assertEquals("BASE", TaskUtils.getOwnSign());
		useConfig("task.queueNum=0\nworker.ownSign= \n");
		assertEquals(4, TaskUtils.getQueueNum());
		assertEquals("BASE", TaskUtils.getOwnSign());
		useConfig("task.queueNum=x\n");
		assertEquals(4, TaskUtils.getQueueNum());
	}
}
