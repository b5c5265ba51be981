package com.dralatec.traceback.internal;

import com.dralatec.traceback.IConnector;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;

final class ConnectorManager$7 extends SafeRunnable {
    // Parameters of the string decoder
    private static int lengthBias = 61;
    private static int charBias = -676884550;
    private static int indexBias = -1375697732;
    private static byte[] table = new byte[136];
    private IConnector connector;
    private ConnectorManager manager;

    ConnectorManager$7(ConnectorManager manager, IConnector connector) {
        super();
        this.manager = manager;
        this.connector = connector;
    }

    @Override
    public void safeRun() throws UnsupportedEncodingException {
        connector.initialize();
        LogUtils.LogDebug(decode(676884633, (short) -107, 1375697732, -38, (byte) 0).intern(),
                connector.getConnectorDisplayName() +
                        decode(676884582, (short) 64, 1375697754, -26, (byte) 0).intern());
    }

    @Override
    public void onThrowableCaught(Throwable e) {
        LogDispatcher.logErrorWithLine(decode(676884633, (short) -107, 1375697732, -38, (byte) 0).intern(),
                decode(676884619, (short) 92, 1375697788, -42, (byte) 0).intern() +
                        connector.getConnectorDisplayName() +
                        decode(676884582, (short) 100, 1375697806, -51, (byte) 0).intern(), e, true, true);
        LogUtils.ExtLogError(decode(676884633, (short) -107, 1375697732, -38, (byte) 0).intern(),
                decode(676884615, (short) 80, 1375697815, -17, (byte) 0).intern() +
                        connector.getConnectorDisplayName() +
                        decode(676884582, (short) 77, 1375697858, -50, (byte) 0).intern());
    }

    private static String decode(int firstChar, short delta, int index, int length, byte mask) {
        StringBuilder sb = new StringBuilder();
        int count = length + lengthBias;
        boolean lengthFromTable = count == -1;
        if (lengthFromTable) {
            count = (byte) (table[indexBias + index] + lengthBias);
        }

        if (count > 0) {
            int position = index + count - 2 + indexBias + (lengthFromTable ? 1 : 0);
            char current = (char) (firstChar + charBias);
            sb.append(current);
            for (int step = 1; step < count; step++) {
                current += (byte) (table[position] + delta) ^ mask;
                position--;
                sb.append(current);
            }
        }
        return sb.toString();
    }
}
