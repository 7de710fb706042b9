/*
 * Builds an address table for 4-byte ids, persists it into a fresh folder, loads it back from
 * address.dat and checks that lookups give the same indexes as before, with -1 for unknown
 * addresses.
 */
package com.zendeno.core.analysis.address;

import org.junit.Test;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;

public class AddressTableTest {

    @Test
    public void persistedTableMapsTheSameAddresses() throws IOException {
        // createTempFile only reserves a unique name; deleting that file and making a directory in
        // its place gives an empty folder.
        File folder = File.createTempFile("jpa", ".analysis");
        folder.delete();
        folder.mkdir();
        // a 4-byte id above 2 GB, read sign-extended from the dump
        long high = (int) 0x90000000L;
        AddressTable table = AddressTable.create(4, 2);
        table.put(high, 0);
        for (int i = 1; i <= 100; i++) {
            table.put(i * 16L, i);
        }
        table.persist(folder).close();

        File file = new File(folder, "address.dat");
        AddressTable loaded = AddressTable.load(4, file, false);
        file.delete();
        folder.delete();
        assertEquals(0, loaded.lookup(high));
        assertEquals(100, loaded.lookup(1600));
        assertEquals(-1, loaded.lookup(8));
        // Only the negative, sign-extended form of this id was put, so its positive unsigned value
        // must miss.
        assertEquals(-1, loaded.lookup(0x90000000L));
    }
}
