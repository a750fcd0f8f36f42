/*
 * Runs an external command, given as one string or as an argument array, with an optional
 * environment and working directory, then blocks until it exits and keeps the exit code. The
 * string constructors set cmd and the array constructors set args; runIt chooses the form by
 * whether cmd is null. setEnv or setEnvp must be called before runIt to take effect. The static
 * exec helpers ignore instance state and only check that the array is non-null and non-empty.
 */
package com.huawei.codemars.util;

import com.huawei.codemars.io.Utf8;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.io.LineIterator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Exec {
	private static final Logger LOG = LoggerFactory.getLogger(Exec.class);
	private String programName;
	/**
	 * Set only by the string constructors; when it is non-null, runIt and getCommandString use it
	 * instead of args.
	 */
	protected String cmd;
	private String[] envp;
	private String[] args;
	private String outputFile;
	private File workingDirectory;
	private Process process;
	/**
	 * Stays 0 until runIt returns from waitFor.
	 */
	private int exitCode;
	private boolean protectArgs;

	public Exec(String command) {
		this(command, null);
	}

	public Exec(String command, File workingDirectory) {
		this.cmd = command;
		this.programName = command;
		this.workingDirectory = workingDirectory;
	}

	public Exec(String[] command) {
		this(command, false);
	}

	public Exec(String[] command, boolean protectArgs) {
		this(command, null, protectArgs);
	}

	public Exec(String[] command, File workingDirectory) {
		this(command, workingDirectory, false);
	}

	public Exec(String[] command, File workingDirectory, boolean protectArgs) {
		// Copied so that later changes to the caller's array do not alter the command; an empty
		// array fails at command[0] with ArrayIndexOutOfBoundsException.
		this.args = Arrays.copyOf(command, command.length);
		this.programName = command[0];
		this.workingDirectory = workingDirectory;
		this.protectArgs = protectArgs;
	}

	public String getCommandString() {
		if (cmd != null) return cmd;

		String[] cmd_array = (protectArgs) ? protectCommandLine(args) : args;
		return StringUtil.join(cmd_array);
	}

	public void runIt() throws java.io.IOException, java.lang.InterruptedException {
		if (cmd != null) {
			// Wrapped in a one-element array so the whole string counts as a single entry in the
			// length check.
			checkCommandLength(new String[] { cmd });
			if (workingDirectory == null) {
				process = Runtime.getRuntime().exec(cmd, envp);
			} else {
				process = Runtime.getRuntime().exec(cmd, envp, workingDirectory);
			}
		} else {
			String[] real_args = args; // already copied
			if (protectArgs) real_args = protectCommandLine(real_args);

			checkCommandLength(real_args);

			if (workingDirectory == null) {
				process = Runtime.getRuntime().exec(real_args, envp);
			} else {
				process = Runtime.getRuntime().exec(real_args, envp, workingDirectory);
			}

		}

		// Both streams are drained on their own threads so the child does not block on a full pipe
		// while this thread waits; waitFor does not wait for these threads, so log lines can still
		// arrive after runIt returns.
		InputStream stdout = process.getInputStream();
		InputStream stderr = process.getErrorStream();
		new Thread(new StdinOutRunner(stdout)).start();
		new Thread(new StdinOutRunner(stderr)).start();
		exitCode = process.waitFor();
	}

	/**
	 * Only on Windows: adds each entry's length plus one separator between entries, so {"ab","c"}
	 * counts 2+1+1=4; above 32767 it only logs, and the process is still started.
	 */
	private void checkCommandLength(String[] cmd) {
		if (!Util.isWindows()) return;
		int cmdlen = 0;
		for (int ind = 0; ind < cmd.length; ind++) {
			cmdlen += cmd[ind].length();
			if (ind + 1 < cmd.length) cmdlen += 1;
		}

		if (cmdlen > 32767)
			LOG.info("Exec: command line length {} too long. CreateProcess may fail", cmdlen);
	}

	public int getExitCode() {
		return exitCode;
	}

	public String getOutputFile() {
		return outputFile;
	}

	public void setOutputFile(String outputFile) {
		this.outputFile = outputFile;
	}

	public Process getProcess() {
		return process;
	}

	public String getProgramName() {
		return programName;
	}

	public void destroy() {
		// Before runIt, process is null and this does nothing.
		if (process != null) {
			process.destroy();
		}
	}

	public static Process exec(String[] cmdarray) throws IOException {
		return Runtime.getRuntime().exec(protectCommandLine(cmdarray));
	}

	/**
	 * Executes the specified string command in a separate process with the
	 * specified environment.
	 * 
	 * @see java.lang.Runtime#exec(String[], String[])
	 */
	public static Process exec(final String[] cmdarray, final String[] envp) throws IOException {
		return Runtime.getRuntime().exec(protectCommandLine(cmdarray), envp);
	}

	/**
	 * Executes the specified string command in a separate process with the
	 * specified environment and working directory.
	 * 
	 * @see java.lang.Runtime#exec(String[], String[], File)
	 */
	public static Process exec(final String[] cmdarray, final String[] envp, final File dir) throws IOException {
		return Runtime.getRuntime().exec(protectCommandLine(cmdarray), envp, dir);
	}

	/**
	 * Checks that the command line is present and not empty.
	 * 
	 * @param cmd Command line to check
	 * @return The same array of arguments
	 */
	public static String[] protectCommandLine(String[] cmd) {
		if (cmd == null) throw new NullPointerException("cmd");
		if (cmd.length == 0) throw new IllegalArgumentException("cmd.length == 0");
		return cmd;
	}

	public void setEnvp(String[] envp) {
		// A null argument is ignored and keeps the earlier environment, unlike setEnv(null), which
		// clears it.
		if (envp != null) this.envp = Arrays.copyOf(envp, envp.length);
	}

	/**
	 * Builds KEY=VALUE entries in map iteration order, so {LANG=C} gives "LANG=C"; null restores
	 * the inherited parent environment, since Runtime.exec treats a null envp that way.
	 */
	public void setEnv(Map<String, String> env) {
		if (env == null) {
			this.envp = null;
			return;
		}

		int arrayPos = 0;
		String envp_array[] = new String[env.size()];

		for (Map.Entry<String, String> entry : env.entrySet())
			envp_array[arrayPos++] = entry.getKey() + "=" + entry.getValue();
		this.envp = envp_array;
	}

	/**
	 * Logs each line of a stream at info level and closes the stream when done; an IOException is
	 * logged rather than rethrown.
	 */
	public static class StdinOutRunner implements Runnable {
		private InputStream in;

		public StdinOutRunner(InputStream in) {
			this.in = in;
		}

		@Override
		public void run() {
			try (InputStream input = in) {
				try (Reader reader = Utf8.reader(input)) {
					try (BufferedReader bufferedReader = new BufferedReader(reader)) {
						try (LineIterator lines = new LineIterator(bufferedReader)) {
							while (lines.hasNext())
								LOG.info(lines.next());
						}
					}
				}
			} catch (IOException e) {
				LOG.error("read stream failed.", e);
			}
		}
	}
}
