// Stand-in for the plug-in framework's size callback (outside, not served): told a plug-in's download size or why it failed.
package net.jaltador.small.a.k;

public interface c_2 {
    void a(long sizeBytes);

    void a(d_2 result);
}
