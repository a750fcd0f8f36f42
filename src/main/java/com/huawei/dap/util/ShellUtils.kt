/*
 * Runs shell commands that find a process id by name and keyword or by port, check whether a port
 * is in use, and kill processes. Each query picks a Windows or non-Windows IShellCommand and runs
 * its command list through executeCommand in the user's home directory. The command object then
 * checks and parses the captured output. executeCommand reads the merged console output on pool
 * threads before waiting for the exit code, and returns both in an ExecuteResult. A process id of
 * -1 means no process was found.
 */
package com.huawei.dap.util

import com.intellij.execution.process.OSProcessUtil
import com.intellij.openapi.util.SystemInfo
import java.io.File
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

object ShellUtils {
    @JvmStatic
    fun killProcess(processId: Int) {
        // -1 is the not-found value from getProcessId, so a failed lookup can be passed straight
        // here and nothing is killed.
        if (processId == -1) {
            return
        }
        OSProcessUtil.killProcess(processId)
    }

    @JvmStatic
    fun getProcessId(name: String, keyWord: String): Int {
        val process: IShellCommand = if (SystemInfo.isWindows) {
            GetProcessWithKeywordWinCommand(name, keyWord)
        } else {
            GetProcessWithKeywordMacCommand(name, keyWord)
        }
        return getProcessId(process)
    }

    @JvmStatic
    fun getProcessId(port: Int): Int {
        val process: IShellCommand = if (SystemInfo.isWindows) {
            GetProcessWithPortWinCommand(port)
        } else {
            GetProcessWithPortMacCommand(port)
        }
        return getProcessId(process)
    }

    @JvmStatic
    private fun getProcessId(command: IShellCommand): Int {
        // Commands run from the user's home directory rather than the JVM's current directory.
        val executeResult = executeCommand(command.getCommands(), File(System.getProperty("user.home")))
        // A non-zero exit code or invalid output gives -1. Text that parseResult cannot turn
        // into an integer also gives -1.
        return if (executeResult.exitCode != 0) -1 else if (command.isValid(executeResult.executeOut)) (command.parseResult(
            executeResult.executeOut
        ).toIntOrNull() ?: -1) else -1
    }

    @JvmStatic
    fun executeCommand(commands: List<String>, dir: File): ExecuteResult {
        val builder = ProcessBuilder()
        builder.directory(dir)
        builder.command(commands)
        // With stderr merged into stdout, all text lands in executeOut, and the error-stream
        // reader gets an empty stream.
        builder.redirectErrorStream(true)
        val myProcess = builder.start()
        val threadPool: ExecutorService = Executors.newCachedThreadPool()

        // 将命令控制台的输出和错误输出都转为字符串
        val outputFuture: Future<String> = threadPool.submit(
            StreamCallable(
                myProcess.getInputStream()
            )
        )
        val errorOutputFuture: Future<String> = threadPool.submit(
            StreamCallable(
                myProcess.getErrorStream()
            )
        )
        // Output is read to end of stream before waitFor, so a process that fills its pipe buffer
        // is not left waiting for a reader.
        val executeOut = outputFuture.get()
        errorOutputFuture.get()
        val exitCode = myProcess.waitFor()
        return ExecuteResult(exitCode, executeOut)
    }

    @JvmStatic
    fun isPortOccupied(port: Int): Boolean {
        val command: IShellCommand = if (SystemInfo.isWindows) {
            IsPortOccupiedCommand(port)
        } else {
            // Outside Windows, valid output from the port-to-process lookup means the port is
            // occupied, whichever process holds it.
            GetProcessWithPortMacCommand(port, true)
        }
        var occupied = false
        val executeResult = executeCommand(command.getCommands(), File(System.getProperty("user.home")))
        // The port counts as occupied only when the exit code is zero and isValid accepts the
        // output; if either check fails, the result is false.
        if (executeResult.exitCode == 0 && command.isValid(executeResult.executeOut)) {
            occupied = true
        }
        return occupied
    }

    /**
     * Holds the process exit code and its combined stdout and stderr text, decoded as one string.
     */
    class ExecuteResult constructor(val exitCode: Int, val executeOut: String)
    private class StreamCallable(private val stream: InputStream) : Callable<String> {

        override fun call(): String {
            val charset: String = if (SystemInfo.isWindows) {
                "GBK"
            } else {
                "UTF-8"
            }
            val reader = InputStreamReader(stream, charset)
            // readText blocks until the process closes the stream, so the future completes only
            // when the output has ended.
            return reader.readText()
        }
    }
}
