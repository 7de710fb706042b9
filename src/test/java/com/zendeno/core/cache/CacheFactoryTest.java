/*
 * Builds CacheFactory from a ProGuard mapping written to a temporary file. It checks that renamed
 * class names map back and unknown ones pass unchanged, and that methods are found by renamed name
 * and descriptor, with renamed classes in the descriptor rewritten to their original names. A
 * factory without a mapping, or with EngineType.NONE, stays disabled and passes names through. The
 * seed follows the mapping text rather than the file it was read from.
 */
package com.zendeno.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zendeno.core.engine.EngineType;
import com.zendeno.core.mapping.MethodMapping;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Deobfuscation of class and method names read from a snapshot with a ProGuard mapping file.
 */
public class CacheFactoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call creates a new file in the temporary folder, so no two factories read the same
     * file.
     */
    private File writeMapping(String text) throws IOException {
        File file = folder.newFile();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    /**
     * Store becomes a.b and Item becomes a.c. Both add overloads become a, one with line numbers
     * before the return type and one without, and find becomes b with its line numbers after the
     * parameters; the leading # line is a comment.
     */
    private static final String MAPPING =
        "# compiler: R8\n"
        + "com.example.Store -> a.b:\n"
        + "    java.util.Map items -> a\n"
        + "    12:14:void add(com.example.Item) -> a\n"
        + "    void add(java.lang.String,int[]) -> a\n"
        + "    com.example.Item find(java.lang.String):20:21 -> b\n"
        + "com.example.Item -> a.c:\n";

    @Test
    public void mapsClassAndMethodNames() throws IOException {
        CacheFactory factory = new CacheFactory(EngineType.PROGUARD, writeMapping(MAPPING));
        assertTrue(factory.isEnabled());
        assertEquals("com.example.Store", factory.intern("a.b"));
        assertEquals("java.lang.String", factory.intern("java.lang.String"));

        // The class is given by its original name; overloads renamed alike are told apart by their
        // parameters.
        MethodMapping add = factory.mapMethod("com.example.Store", false, "a", "(La/c;)V");
        assertEquals("add", add.getName());
        assertEquals("(Lcom/example/Item;)V", add.getSignature());
        // Here the class is passed by its renamed name a.b with true; String and int[] are not
        // renamed, so this descriptor matches the other add.
        MethodMapping addArray = factory.mapMethod("a.b", true, "a", "(Ljava/lang/String;[I)V");
        assertEquals("add", addArray.getName());
        assertEquals("(Ljava/lang/String;[I)V", addArray.getSignature());
        // The return type a.c is rewritten as well.
        MethodMapping find = factory.mapMethod("a.b", true, "b", "(Ljava/lang/String;)La/c;");
        assertEquals("find", find.getName());
        assertEquals("(Ljava/lang/String;)Lcom/example/Item;", find.getSignature());

        // A method missing from the mapping keeps the name it was asked with.
        MethodMapping unknown = factory.mapMethod("a.c", true, "z", "()V");
        assertEquals("z", unknown.getName());
    }

    @Test
    public void withoutMappingNamesPassAndSeedTellsMappingsApart() throws IOException {
        CacheFactory none = new CacheFactory();
        assertFalse(none.isEnabled());
        assertEquals("a.b", none.intern("a.b"));
        assertEquals("a", none.mapMethod("a.b", true, "a", "(La/c;)V").getName());
        assertEquals("(La/c;)V", none.mapMethod("a.b", true, "a", "(La/c;)V").getSignature());
        // A mapping file alone does not enable the factory; the engine type must be PROGUARD.
        assertFalse(new CacheFactory(EngineType.NONE, writeMapping(MAPPING)).isEnabled());

        // Two different files with equal text give equal seeds, while one more class line gives a
        // different seed.
        long seed = new CacheFactory(EngineType.PROGUARD, writeMapping(MAPPING)).getSeed();
        assertEquals(seed, new CacheFactory(EngineType.PROGUARD, writeMapping(MAPPING)).getSeed());
        assertTrue(seed != new CacheFactory(EngineType.PROGUARD, writeMapping(MAPPING + "com.example.Other -> a.d:\n")).getSeed());
    }
}
