/*
 * One test run per layout name that layouts returns, each inflating that layout under AppTheme
 * into a FrameLayout parent without attaching it. The name is looked up by reflection on R.layout,
 * so a name with no layout fails with NoSuchFieldException and a layout that cannot inflate fails
 * with the inflater's exception.
 */
package pt.brileza.android.gestechEquione.activities;

import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pt.brileza.android.gestechEquione.R;

/** Every layout of the existing screens and dialogs inflates with the app's theme. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LayoutsInflateTest {

    /**
     * The "{0}" pattern names each run after its layout, so a failure shows which layout broke.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<String> layouts() {
        return Arrays.asList("activity_login", "activity_settings_flipper", "page_welcome", "page_license",
                "page_license_selfservice", "activity_configurations", "activity_credit_justification",
                "activity_change_product_quant", "activity_technical_resolution", "activity_fieldservice",
                "itemlist_fieldservice_list", "activity_intervention_service", "itemlist_fieldservice_equipment",
                "activity_fieldservice_spare_parts", "itemlist_fieldservice_sparepartslist",
                "activity_new_servive_form", "form_section", "form_text_field", "form_number_field",
                "fs_form_date_field", "form_checkbox_field", "form_boolean_field", "form_interval_field",
                "form_list_field", "form_ratio_field", "simple_list_item_multiple_choice", "simple_list_item_single_choice",
                "activity_close_interv", "fieldservice_print_preview", "dialog_email_input",
                "field_service_preview_email_report", "dialog_copies_number", "activity_import_intervention",
                "item_actions", "activity_fs_history", "activity_stock_fs", "item_simple_four_columns",
                "item_list_stock_child", "validation_activity", "item_validation_equipment",
                "activity_operator_docs", "item_operator_doc", "listrow_group", "spinner_item", "toast_custom",
                "dialog_android_auto_block", "new_ressource_activity");
    }

    private final String layout;

    /**
     * The runner calls this once per list element, passing the layout name.
     */
    public LayoutsInflateTest(String layout) {
        this.layout = layout;
    }

    @Test
    public void inflates() throws Exception {
        // Wrapping the application context with AppTheme lets theme attribute references in the
        // layouts resolve against that theme.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        int id = R.layout.class.getField(layout).getInt(null);
        // The parent lets the inflater build layout params from FrameLayout for the root view,
        // while false keeps the view from being added to it.
        assertNotNull(LayoutInflater.from(context).inflate(id, new FrameLayout(context), false));
    }
}
