/*
 * Opens the About dialog by clicking the button on the controller's private panel, then opens the
 * License and Environment dialogs, while a DialogWatcher records the text of each dialog in the
 * order they open. The three texts must hold the version and canonical data directory, the GPL
 * title, and the running OS name and Java version.
 */
package edu.sellarel.telometer.view.about;

import static org.assertj.core.api.Assertions.assertThat;

import edu.sellarel.telometer.DialogWatcher;
import edu.sellarel.telometer.SpringContextTest;
import edu.sellarel.telometer.controller.GeneralController;
import edu.sellarel.telometer.interfce.HardConstants;
import edu.sellarel.telometer.util.api.ImageDirUtil;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

class AboutDialogTest extends SpringContextTest {

    @Autowired
    private GeneralController generalController;
    @Autowired
    private ImageDirUtil imageDirUtil;

    @Test
    void aboutShowsVersionAndStorageDirectoryLicenseAndEnvironment() throws Exception {
        try (DialogWatcher dialogWatcher = new DialogWatcher()) {
            // Both field names are read by reflection, so renaming generalPanel or aboutButton
            // breaks this test only when it runs.
            Object generalPanel = ReflectionTestUtils.getField(generalController, "generalPanel");
            ((JButton) ReflectionTestUtils.getField(generalPanel, "aboutButton")).doClick();
            // The About dialog's License and Environment buttons open these two over it.
            JDialog aboutDialog = new JDialog();
            GplDialog.displayGPL(aboutDialog);
            new EnvironmentDialog().displayDialog(aboutDialog);
            aboutDialog.dispose();

            // There must be exactly three texts, one per dialog, so the About click must open a
            // single dialog.
            assertThat(dialogWatcher.dialogTexts).hasSize(3);
            assertThat(dialogWatcher.dialogTexts.get(0)).contains(HardConstants.VERSION, imageDirUtil.getDataDir().getCanonicalPath());
            assertThat(dialogWatcher.dialogTexts.get(1)).contains("GNU General Public License");
            assertThat(dialogWatcher.dialogTexts.get(2)).contains(System.getProperty("os.name"), System.getProperty("java.version"));
        }
    }
}
