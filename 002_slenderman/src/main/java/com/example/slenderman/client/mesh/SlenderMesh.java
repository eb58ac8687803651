/*
 * Parses a skinned body mesh from a big-endian binary stream in one fixed order: a tag int, the
 * vertex and triangle counts, the joint count, a parent index and pivot point per joint, the
 * interleaved vertex records, and the triangle indices. The constructor fills every array in that
 * order, and read wraps and closes the stream around it.
 */
package com.example.slenderman.client.mesh;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/** CPU-skinnable slender model loaded from a binary stream. */
public final class SlenderMesh {
    /**
     * The constructor rejects any file whose joint count differs from this, and parent and pivot
     * are sized from it.
     */
    public static final int RIG = 12;
    public static final String[] RIG_NAMES = {"torso","head","left_arm","left_forearm","left_hand",
            "right_arm","right_forearm","right_hand","left_thigh","left_shin","right_thigh","right_shin"};

    public final int vertCount, triCount;
    public final float[] pos;     // [v*3] rest-pose positions
    public final float[] nrm;     // [v*3] rest-pose normals
    public final float[] uv;      // [v*2]
    public final byte[]  bone;    // [v*4]
    public final float[] weight;  // [v*4]
    public final short[] idx;     // [t*3]

    public final int[] parent = new int[RIG];
    public final float[] pivot = new float[RIG * 3];

    private SlenderMesh(DataInputStream in) throws IOException {
        // The stream must open with this fixed tag int. Otherwise it throws before any other field
        // is read.
        if (in.readInt() != 0x534C4D31) throw new IOException("not a slender mesh file");
        // Counts are used as read. A negative count makes the array allocations below throw
        // NegativeArraySizeException.
        vertCount = in.readInt(); triCount = in.readInt();
        int joints = in.readInt();
        if (joints != RIG) throw new IOException("wrong number of joints");
        for (int b = 0; b < RIG; b++) {
            // Each joint record is one parent int followed by three pivot floats. Parent values
            // are stored without range checks.
            parent[b] = in.readInt();
            for (int i = 0; i < 3; i++) pivot[b * 3 + i] = in.readFloat();
        }
        // Arrays are sized from the counts. For example, vertCount 100 gives 300 pos floats, 200
        // uv floats and 400 bone bytes.
        pos = new float[vertCount * 3];
        nrm = new float[vertCount * 3];
        uv = new float[vertCount * 2];
        bone = new byte[vertCount * 4];
        weight = new float[vertCount * 4];
        idx = new short[triCount * 3];
        // Each vertex record is 12 floats plus 4 bytes, so 52 bytes, read in this exact order.
        for (int v = 0; v < vertCount; v++) {
            for (int i = 0; i < 3; i++) pos[v * 3 + i] = in.readFloat();
            for (int i = 0; i < 3; i++) nrm[v * 3 + i] = in.readFloat();
            uv[v * 2] = in.readFloat();
            uv[v * 2 + 1] = in.readFloat();
            for (int i = 0; i < 4; i++) bone[v * 4 + i] = in.readByte();
            for (int i = 0; i < 4; i++) weight[v * 4 + i] = in.readFloat();
        }
        // Indices come after all vertices, triCount*3 shorts. A stream that ends early makes
        // DataInputStream throw EOFException.
        for (int i = 0; i < idx.length; i++) idx[i] = in.readShort();
    }

    public static SlenderMesh read(InputStream stream) throws IOException {
        // try-with-resources closes the wrapper, which also closes the caller's stream.
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(stream))) {
            return new SlenderMesh(in);
        }
    }
}
