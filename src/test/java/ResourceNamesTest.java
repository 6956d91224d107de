import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The resource names every data reader is given: four digits, zero-padded. */
public class ResourceNamesTest {

    @Test
    public void pageFileNamePadsTheNumberToFourDigits() {
        // Numbers under 1000 get leading zeros: 2 becomes 0002 and 190 becomes 0190.
        assertEquals("/files/dat0002.psd", AppMidlet.pageFileName(2));
        assertEquals("/files/dat0024.psd", AppMidlet.pageFileName(24));
        assertEquals("/files/dat0190.psd", AppMidlet.pageFileName(190));
        assertEquals("/files/dat1234.psd", AppMidlet.pageFileName(1234));
    }
}
