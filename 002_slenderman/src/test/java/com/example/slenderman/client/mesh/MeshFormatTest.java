/*
 * Builds binary files in memory with DataOutputStream, which writes ints, floats and shorts
 * big-endian. It feeds them to the mesh and tentacle readers and checks the field order they read.
 * The blank resource files must read with zero counts. A wrong magic or joint count must be
 * refused, and a file shorter than its header claims must end in EOFException.
 */
package com.example.slenderman.client.mesh;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import org.junit.jupiter.api.Test;

/** The mesh and tentacle file readers: the shipped blank files, field order, and the refused or cut files. */
class MeshFormatTest {
    interface Body { void write(DataOutputStream d) throws IOException; }

    static InputStream bytes(Body b) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        b.write(new DataOutputStream(o));
        return new ByteArrayInputStream(o.toByteArray());
    }

    static InputStream res(String name) {
        return MeshFormatTest.class.getResourceAsStream("/assets/slenderman/models/entity/" + name);
    }

    /** One vertex and one triangle, whatever count the header claims. */
    static void mesh(DataOutputStream d, int magic, int joints, int verts) throws IOException {
        // Header: magic, vertex count, triangle count 1, and joint count.
        d.writeInt(magic); d.writeInt(verts); d.writeInt(1); d.writeInt(joints);
        // Joint b gets parent b - 1 and pivot b, 2b, 3b. Joint 11 therefore has parent 10 and
        // pivot 11, 22, 33, at offsets 33 to 35.
        for (int b = 0; b < joints; b++) { d.writeInt(b - 1); d.writeFloat(b); d.writeFloat(2 * b); d.writeFloat(3 * b); }
        // One vertex: floats 10..12 are its position, 13..15 its normal and 16..17 its uv,
        // followed by four bone bytes and four weights.
        for (int i = 0; i < 8; i++) d.writeFloat(10 + i);
        d.write(new byte[] {1, 2, 3, 4});
        for (int i = 0; i < 4; i++) d.writeFloat(0.25f);
        // Three shorts form the one triangle; the -1 checks that the value survives as it was
        // written.
        d.writeShort(0); d.writeShort(-1); d.writeShort(7);
    }

    @Test void slenderMesh() throws IOException {
        SlenderMesh blank = SlenderMesh.read(res("slender_mesh.bin"));
        assertEquals(0, blank.vertCount);
        SlenderMesh m = SlenderMesh.read(bytes(d -> mesh(d, 0x534C4D31, 12, 1)));
        assertEquals(-1, m.parent[0]);
        assertEquals(10, m.parent[11]);
        assertArrayEquals(new float[] {11, 22, 33}, java.util.Arrays.copyOfRange(m.pivot, 33, 36));
        assertArrayEquals(new float[] {10, 11, 12}, m.pos);
        assertArrayEquals(new float[] {13, 14, 15}, m.nrm);
        assertArrayEquals(new float[] {16, 17}, m.uv);
        assertArrayEquals(new byte[] {1, 2, 3, 4}, m.bone);
        assertArrayEquals(new float[] {.25f, .25f, .25f, .25f}, m.weight);
        assertArrayEquals(new short[] {0, -1, 7}, m.idx);
        // The value that starts a tentacle file is refused as a mesh header.
        assertThrows(IOException.class, () -> SlenderMesh.read(bytes(d -> mesh(d, 0x534C5431, 12, 1))));
        // 11 joints are refused, while the 12 used above are read.
        assertThrows(IOException.class, () -> SlenderMesh.read(bytes(d -> mesh(d, 0x534C4D31, 11, 1))));
        // A header claiming 2 vertices, with only one written, runs out of bytes mid-read.
        assertThrows(EOFException.class, () -> SlenderMesh.read(bytes(d -> mesh(d, 0x534C4D31, 12, 2))));
    }

    @Test void slenderTentacles() throws IOException {
        assertEquals(0, SlenderTentacles.read(res("slender_tentacles.bin")).count);
        Body two = d -> {
            // The header is magic, then 2, then 2, followed by three root floats.
            d.writeInt(0x534C5431); d.writeInt(2); d.writeInt(2);
            for (int i = 0; i < 3; i++) d.writeFloat(i);
            for (int t = 0; t < 2; t++) {
                // Each tentacle is given 1 vertex and t triangles, so tentacle 0 has no indices
                // and tentacle 1 has 3.
                d.writeInt(1); d.writeInt(t);
                for (int i = 0; i < 6; i++) d.writeFloat(t * 100 + i);
                // The 7 floats per vertex split into 3 for position, 3 for normal and 1 'along'
                // value: 16 for tentacle 1.
                for (int i = 0; i < 7; i++) d.writeFloat(t * 10 + i);
                for (int i = 0; i < 3 * t; i++) d.writeShort(i);
            }
        };
        SlenderTentacles s = SlenderTentacles.read(bytes(two));
        assertArrayEquals(new float[] {0, 1, 2}, s.root);
        assertArrayEquals(new float[] {100, 101, 102, 103, 104, 105}, s.joint[1]);
        assertArrayEquals(new float[] {10, 11, 12}, s.pos[1]);
        assertArrayEquals(new float[] {13, 14, 15}, s.nrm[1]);
        assertEquals(16, s.along[1][0]);
        assertArrayEquals(new short[] {0, 1, 2}, s.idx[1]);
        assertEquals(0, s.idx[0].length);
        // A file that opens with the mesh magic is refused as a tentacle file.
        assertThrows(IOException.class, () -> SlenderTentacles.read(bytes(d -> d.writeInt(0x534C4D31))));
    }
}
