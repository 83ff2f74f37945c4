/*
 * Accepts listeners waiting for the entrance result.
 */
package cn.velvolor.fld.util.entrance;

public interface EntranceRegistry {
    void register(EntranceListener listener);
}
