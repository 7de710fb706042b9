/*
 * Checks that ids are written and read as 4 or 8 bytes depending on the width that is set, in
 * MessageOutput and MessageInput and in the SizedDataOutput and SizedDataInput pair. Reading 4
 * bytes sign-extends them. So -1 comes back unchanged, while 0x180000000 keeps its low 32 bits,
 * 0x80000000, and comes back as 0xFFFFFFFF80000000. The writes and reads follow the same order and
 * widths: 4 + 4 + 8 = 16 bytes, and 4 + 8 = 12.
 */
package com.zendeno.agent.protocol;

import com.zendeno.core.util.SizedDataInput;
import com.zendeno.core.util.SizedDataOutput;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;

public class IdStreamsTest {

    @Test
    public void idsTakeFourOrEightBytesAndFourByteIdsAreSignExtended() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MessageOutput out = new MessageOutput(bytes);
        // Here version 4 gives 4-byte ids and version 8 gives 8-byte ids, as the 16-byte total
        // shows.
        out.setVersion(4);
        out.writeId(-1L);
        out.writeId(0x180000000L);
        out.setVersion(8);
        out.writeId(0x180000000L);
        out.close();
        assertEquals(16, bytes.size());

        MessageInput in = new MessageInput(new ByteArrayInputStream(bytes.toByteArray()));
        in.setVersion(4);
        assertEquals(-1L, in.readId());
        // only the low 32 bits of a 4-byte id survive
        assertEquals(0xFFFFFFFF80000000L, in.readId());
        in.setVersion(8);
        assertEquals(0x180000000L, in.readId());
    }

    @Test
    public void sizedStreamsFollowTheSameWidthRule() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        SizedDataOutput out = new SizedDataOutput(new DataOutputStream(bytes), 4);
        out.writeId(-7L);
        new SizedDataOutput(new DataOutputStream(bytes), 8).writeId(1L << 40);
        assertEquals(12, bytes.size());

        DataInputStream data = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // Both SizedDataInputs read from the same DataInputStream in write order; -7 fits in 4
        // bytes and comes back through sign extension.
        assertEquals(-7L, new SizedDataInput(data, 4).readId());
        assertEquals(1L << 40, new SizedDataInput(data, 8).readId());
    }
}
