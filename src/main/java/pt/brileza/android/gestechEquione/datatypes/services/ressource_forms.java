/*
 * Read-only record of one form attached to a resource: form ID, date, code, name, type, form type
 * ID and an android-new indicator. The constructor sets every field and no setters exist, so
 * values stay as created.
 */
package pt.brileza.android.gestechEquione.datatypes.services;

public class ressource_forms {


    private int _id_form;
    private String __form_date;
    private String __form_code;
    private String __form_name;
    private String __form_type;
    private int _id_typeform;
    /**
     * Kept as an int and returned as is by get__android_new; no meaning is given to its values
     * here.
     */
    private int __android_new;

    public ressource_forms(int idForm, String formDate, String formCode,
                           String formName, String formType,int idTypeform, int androidNew)
    {
        this._id_form = idForm;
        this.__form_date = formDate;
        this.__form_code = formCode;
        this.__form_name = formName;
        this.__form_type = formType;
        this._id_typeform=idTypeform;
        this.__android_new = androidNew;
    }

    public int get_id_form() {
        return _id_form;
    }
    public int get_id_typeform() {
        return _id_typeform;
    }

    public String get__form_date() {
        return __form_date;
    }

    public String get__form_code() {
        return __form_code;
    }


    public String get__form_name() {
        return __form_name;
    }

    public String get__form_type() {
        return __form_type;
    }

    public int get__android_new() {
        return __android_new;
    }





}
