/*
 * Parses a set of tentacle meshes from a big-endian binary stream. A header holds a tag int, the
 * tentacle count, a joint count shared by all tentacles and a three-float root. Then one complete
 * record follows per tentacle: its own vertex and triangle counts, its joint chain, its vertices
 * and its indices. Records are read strictly in sequence.
 */
package com.example.slenderman.client.mesh;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Tentacle meshes with their rest joint chains, loaded from a binary stream. */
public final class SlenderTentacles {
    public final int count, joints;
    public final float[] root = new float[3];   // emitter origin
    public final int[] vertCount, triCount;
    public final float[][] joint;               // [t] -> float[joints*3] rest spline positions
    public final float[][] pos;                 // [t] -> float[vertCount*3] rest positions
    public final float[][] nrm;                 // [t]
    public final float[][] along;               // [t] 0 = emitter, 1 = tip (CPU skin weight)
    public final short[][] idx;                 // [t] -> short[triCount*3]

    private SlenderTentacles(DataInputStream in) throws IOException {
        // The stream must start with this fixed tag int, otherwise it throws immediately.
        if (in.readInt() != 0x534C5431) throw new IOException("not a slender tentacle file");
        count = in.readInt(); joints = in.readInt();
        // The root is read once for the whole set, not per tentacle.
        for (int i = 0; i < 3; i++) root[i] = in.readFloat();
        vertCount = new int[count]; triCount = new int[count];
        joint = new float[count][]; pos = new float[count][]; nrm = new float[count][];
        along = new float[count][]; idx = new short[count][];
        for (int t = 0; t < count; t++) {
            vertCount[t] = in.readInt(); triCount[t] = in.readInt();
            // Every chain has the same length, joints*3 floats. For example, 8 joints gives 24
            // floats.
            joint[t] = new float[joints * 3];
            for (int i = 0; i < joint[t].length; i++) joint[t][i] = in.readFloat();
            pos[t] = new float[vertCount[t] * 3];
            nrm[t] = new float[vertCount[t] * 3];
            along[t] = new float[vertCount[t]];
            // Each vertex record is 7 floats, 28 bytes, with no uv or bone data, unlike the body
            // mesh.
            for (int v = 0; v < vertCount[t]; v++) {
                for (int i = 0; i < 3; i++) pos[t][v*3 + i] = in.readFloat();
                for (int i = 0; i < 3; i++) nrm[t][v*3 + i] = in.readFloat();
                along[t][v] = in.readFloat();
            }
            idx[t] = new short[triCount[t] * 3];
            // Indices end each record, triCount*3 shorts, before the next tentacle's counts are
            // read.
            for (int i = 0; i < idx[t].length; i++) idx[t][i] = in.readShort();
        }
    }

    public static SlenderTentacles read(InputStream stream) throws IOException {
        // Closing the wrapper also closes the caller's stream.
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(stream))) {
            return new SlenderTentacles(in);
        }
    }
}
