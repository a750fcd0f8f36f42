package com.huawei.asm.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.huawei.asm.core.annotation.PreviewerMockMethod;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * The previewer mock agent as the build packs it (*-agent.jar), in a JVM started with -javaagent: the
 * methods of the target class forward to the mock class's annotated methods, whose own calls of the
 * target reach the original bodies.
 */
public class PreviewerMockAgentTest {
    /** The class the previewer shows. */
    public static class Calc {
        public int add(int a, long b) {
            return a + (int) b;
        }

        public String greet(String name) {
            return "Hello, " + name;
        }

        public static double half(double value) {
            return value / 2;
        }
    }

    /** The mock: each method takes the target instance first (null for a static target). */
    public static class CalcMock {
        @PreviewerMockMethod
        public int add(Calc target, int a, long b) {
            return target.add(a, b) * 10;
        }

        @PreviewerMockMethod
        public String greet(Calc target, String name) {
            return "Mocked " + target.greet(name);
        }

        @PreviewerMockMethod
        public double half(Calc target, double value) {
            return Calc.half(value) + 0.25;
        }
    }

    /** The previewed program. */
    public static class Main {
        public static void main(String[] args) {
            Calc calc = new Calc();
            System.out.print(calc.add(2, 3L) + " " + calc.greet("World") + " " + Calc.half(3));
        }
    }

    /** A mock method declared static: it becomes an instance method of the mock like the others. */
    public static class ShelfMock {
        @PreviewerMockMethod
        static int count(Shelf target, int books) {
            return target.count(books) + (books > 10 ? 100 : 1);
        }
    }

    public static class Shelf {
        public int count(int books) {
            return books;
        }

        public static void main(String[] args) {
            System.out.print(new Shelf().count(12));
        }
    }

    @Test
    public void aStaticMockMethodIsReachedAsTheOthers() throws Exception {
        assertEquals("112", run(ShelfMock.class.getName(), Shelf.class));
    }

    @Test
    public void targetMethodsForwardToTheMockInAJvmWithTheAgent() throws Exception {
        assertEquals("50 Mocked Hello, World 1.75", run(CalcMock.class.getName()));
        // The IDE passes "noMockClass" when the module has no mock: nothing is changed.
        assertEquals("5 Hello, World 1.5", run("noMockClass"));
    }

    private static String run(String agentArgument) throws Exception {
        return run(agentArgument, Main.class);
    }

    private static String run(String agentArgument, Class<?> mainClass) throws Exception {
        Path testClasses = Paths.get(Calc.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path agentJar;
        try (Stream<Path> files = Files.list(testClasses.getParent())) {
            agentJar = files.filter(file -> file.getFileName().toString().endsWith("-agent.jar")).findFirst().orElse(null);
        }
        assertNotNull("the build makes *-agent.jar", agentJar);
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-javaagent:" + agentJar + "=" + agentArgument, "-cp", testClasses.toString(), mainClass.getName())
            .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor(30, TimeUnit.SECONDS);
        return output;
    }
}
