package com.dralatec.traceback.internal;

import com.dralatec.traceback.LogUtils;

import java.util.List;

final class ConnectorManager$1$3 implements ConfigCallback {
    /** Key handed to {@link TeaCipher#teaBlock} when decoding strings. */
    private static int[] key = new int[18];
    private ConnectorManager$1 outer;

    ConnectorManager$1$3(ConnectorManager$1 outer) {
        this.outer = outer;
    }

    @Override
    public void onConfigLoaded(AppSettings appSettings) {
        List oldList = ConnectorManager.resolveNames(outer.owner, outer.owner.pendingNames);
        outer.owner.pendingNames = appSettings.getStringList();
        LogUtils.LogDebug(decode(new int[12], 23).intern(),
                decode(new int[16], 32).intern());
        ConnectorManager.removeConnectors(
                outer.owner,
                outer.owner.pendingNames);
        LogUtils.LogDebug(decode(new int[12], 23).intern(),
                decode(new int[22], 43).intern());
        ConnectorManager.loadConnectors(outer.owner,
                outer.context,
                outer.owner.pendingNames,
                oldList, new ConnectorManager$1$3$2(this)
        );
    }

    private static String decode(int[] data, int length) {
        char[] block = new char[4];
        char[] result = new char[data.length << 1];
        int[] blockKey = (int[]) key.clone();
        for (int index = 0; index < data.length; index += 2) {
            block[0] = (char) (data[index] >> 16);
            block[1] = (char) data[index];
            block[2] = (char) (data[index + 1] >> 16);
            block[3] = (char) data[index + 1];
            TeaCipher.teaBlock(block, blockKey, false);
            result[index << 1] = block[0];
            result[(index << 1) + 1] = block[1];
            result[(index << 1) + 2] = block[2];
            result[(index << 1) + 3] = block[3];
        }
        return new String(result, 0, length);
    }
}
