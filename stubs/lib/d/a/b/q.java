// Stand-in for the scan result type that ScanQRCodeV2Activity imports under the name d.a.b.q and
// gets from the CodeScanner decode callback. Only the member that file calls is kept.
package d.a.b;

/**
 * What the CodeScanner decode callback receives.
 */
public final class q {

    private final String m_text;

    public q(String text) {
        m_text = text;
    }

    /**
     * The text read from the code, or null when nothing could be read.
     */
    public String f() {
        return m_text;
    }
}
