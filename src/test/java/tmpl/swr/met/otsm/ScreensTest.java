/*
 * Tests the instructions and about screens. Each shows its content and buttons once the settings
 * load, next opens the following screen and prev finishes the screen. About also shares the store
 * link through a chooser.
 */
package tmpl.swr.met.otsm;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ScreensTest extends ScreenTest {

    @Test
    public void instructionsShowImageAndTextWithoutTitlePrevGoesBackNextOpensAcila() throws Exception {
        Aitr aitr = start(Aitr.class, new Intent());
        waitFor(() -> shows(aitr.text));
        assertTrue(shows(aitr.image));
        assertNotNull(aitr.image.getDrawable());
        // No support action bar shows that the title bar was removed.
        assertNull(aitr.getSupportActionBar());
        for (Button button : aitr.buttonList) assertTrue(shows(button));
        assertFalse(shows(aitr.aviProgress));

        assertEquals(Acila.class.getName(), click(aitr, R.id.buttonNext).getComponent().getClassName());
        // Prev finishes the screen instead of starting one.
        click(aitr, R.id.buttonPrev);
        assertTrue(aitr.isFinishing());
    }

    @Test
    public void aboutSharesTheStoreLinkPrevGoesBackNextOpensInstructions() throws Exception {
        Ainf ainf = start(Ainf.class, new Intent());
        waitFor(() -> shows(ainf.text));
        for (Button button : ainf.buttonList) assertTrue(shows(button));
        assertFalse(shows(ainf.aviProgress));

        // Share sends plain text with ACTION_SEND inside a chooser titled with shar.
        Intent chooser = click(ainf, R.id.buttonShare);
        assertEquals(ainf.getString(R.string.shar), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Otsm: https://play.google.com/store/apps/details?id=tmpl.swr.met.otsm",
                share.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(Aitr.class.getName(), click(ainf, R.id.buttonNext).getComponent().getClassName());
        click(ainf, R.id.buttonPrev);
        assertTrue(ainf.isFinishing());
    }
}
