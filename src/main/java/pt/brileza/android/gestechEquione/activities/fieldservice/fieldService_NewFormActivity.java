package pt.brileza.android.gestechEquione.activities.fieldservice;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.datatypes.forms.Form;
import pt.brileza.android.gestechEquione.datatypes.forms.FormLine;
import pt.brileza.android.gestechEquione.datatypes.forms.FormType;
import pt.brileza.android.gestechEquione.datatypes.forms.Question;
import pt.brileza.android.gestechEquione.datatypes.forms.QuestionGroup;
import pt.brileza.android.gestechEquione.db.DatabaseHelper;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.fragments.utils.DatePickerFragment;
import pt.brileza.android.gestechEquione.fragments.utils.ErrorDialogFragment;
import pt.brileza.android.gestechEquione.utils.CustomListView;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;

public class fieldService_NewFormActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

	private static final String TAG = "NewFormActivity";

	private DatabaseHelper dbHelper;
	private DatabaseManager dbManager;
	private SQLiteDatabase database;

	private int formID = 0;
	private Form form;
	private int typeID;
	private boolean editable;
	private EditText tempDateView;
	private LinearLayout saveBtn, cancelBtn;
	private LinearLayout parent;

	// Stored data.
	private FormType formType;
	private ArrayList<QuestionGroup> sections;
	private ArrayList<FormLine> lines;
	private ArrayList<FormLine> loadedLines;
	private ArrayList<View> questionViews;
	private int customerID;

	private int processID = 0;
	private int resourceID = 0;
	private int service_id;
	private int assistencia_id; // Nº Assistencia
	private int idRecurso = 0;
	private String resourceCode = "";
	private String type_client;

	private int _idTipoEquipamento, _idTipoformulario;
	private String _grpPergunta;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_servive_form);

		type_client = "R";
		typeID = getIntent().getIntExtra("pt.brileza.gestechEquione.EXTRA_TYPE_ID", 0);
		formID = getIntent().getIntExtra("pt.brileza.gestechEquione.EXTRA_FORM_ID", 0);
		customerID = getIntent().getIntExtra("pt.brileza.gestechEquione.EXTRA_CUSTOMER_ID", 0);
		service_id = getIntent().getIntExtra(Values.EXTRA_FIELD_SERVICE_SHEET_ID, 0);
		assistencia_id = getIntent().getIntExtra(Values.EXTRA_FIELD_SERVICE_ID, 0);
		idRecurso = getIntent().getIntExtra(Values.EXTRA_FIELD_SERVICE_RESSOURCEID, 0);
		resourceCode = getIntent().getStringExtra(Values.EXTRA_FIELD_SERVICE_RESOURCECODE);
		_idTipoEquipamento = getIntent().getIntExtra(Values.EXTRA_FIELD_SERVICE_IDTIPOEQP, 0);
		_idTipoformulario = getIntent().getIntExtra(Values.EXTRA_FIELD_SERVICE_IDTIPOFRM, 0);
		_grpPergunta = getIntent().getStringExtra(Values.EXTRA_FIELD_SERVICE_GRPASK);

		final View mainTopLayout = findViewById(R.id.mainTopLayout);
		// Pads the root by the system bar insets so that content is not drawn under the status and
		// navigation bars.
		ViewCompat.setOnApplyWindowInsetsListener(mainTopLayout, (v, windowInsets) -> {
			Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
			v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
			return windowInsets;
		});

		// The form type can come from either extra. The dedicated type extra wins when it is
		// positive.
		if (typeID <= 0)
			typeID = _idTipoformulario;

		// A resource code or resource id makes the owner equipment ("E"), with the intervention id
		// as the process. Otherwise the owner is the service sheet ("R").
		if ((resourceCode != null && !resourceCode.equals("")) || idRecurso != 0) {
			resourceID = idRecurso;
			processID = assistencia_id;
			type_client = "E"; //Equipamento
		} else {
			processID = service_id;
			type_client = "R"; //Recurso
		}

		// Verify the type ID.
		if (typeID == 0) {
			presentErrorMessage(R.string.error_loading_form_type, true);
			return;
		}

		// Get views.
		saveBtn = findViewById(R.id.saveButton);
		cancelBtn = findViewById(R.id.cancelButton);
		cancelBtn.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());

		// Obter a instancia da BD.
		dbManager = DatabaseManager.getInstance();
		dbManager.open();

		// Handle back press button.
		getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				// While the form can be edited, leaving asks for confirmation so unsaved answers
				// are not lost silently.
				if (editable) {
					// Cancel form dialog.
					createDialog(R.string.attention, R.string.confirm_cancel);
				} else {
					// Finish activity.
					finish();
				}
			}
		});

		/* INICIO
		 Obter a lista dos dados do formulário, não esquecer que se for um formulário novo, não existirá nada a não ser as perguntas na BD.
		 Se não existirem perguntas (tipo de formulário), não se pode fazer nada, daí a mensagem de erro. */
		try {
			// Form lines
			// Só existirão se o formulário já existir na base de dados.
			if (formID > 0) lines = dbManager.getFormLines(formID);

			// Obter grupos de perguntas
			sections = dbManager.getQuestionGroup(typeID);

			// Form type
			formType = dbManager.getFormTypeByID(typeID);
			if (formType == null) {
				presentErrorMessage(R.string.error_loading_form_type, true);
				return;
			}

			// Form questions
			questionViews = new ArrayList<>();
			for (QuestionGroup group : sections)
				group.setQuestions(dbManager.getQuestionsFromGroup(typeID, group.getSalesupID()));
		} catch (Exception ex) {
			Log.e(TAG, getString(R.string.error_loading_form_type), ex);
			presentErrorMessage(R.string.error_loading_form_type, true);
			return;
		}

		// Colocar o cabeçalho.
		((TextView) findViewById(R.id.formTypeText)).setText(formType.getName());

		// Verificar se existem grupos de perguntas.
		if (sections.size() == 0) {
			presentErrorMessage(R.string.error_question_group, true);
			return;
		}
		/* FIM obter dados */

		// Determinar se o formulário é editável consoante se o seu ID é ou não zero.
		// Caso seja novo, pôr como editável e caso seja para editar um existente, colocar como não editável.
		if (formID == 0) {
			// Formulário editável, oferecendo a opção para gravar.
			editable = true;

			// Preparar a lista de linhas do formulário.
			lines = new ArrayList<FormLine>();

			// Obter a data atual.
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, hence the +1. Month and day get a leading zero, so the
			// form date is yyyy-MM-dd.
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DAY_OF_MONTH);
			String dateValue = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);

			// Gerar o formulário.
			VendorConfigurations vendorConfigurations = VendorConfigurations.getInstance();
			form = new Form(typeID, dateValue, vendorConfigurations.getSellerID());
			// A customer id takes precedence over any process or resource owner.
			if (customerID != 0) {
				form.setOwnerType("C");
				form.setOwnerID(customerID);
			} else {
				if (processID != 0 && resourceID == 0 && type_client != "E") {
					//Recurso
					form.setOwnerType(type_client);
					form.setOwnerID(processID);
				} else if (resourceID != 0) {
					//Equipamento
					form.setOwnerType(type_client);
					form.setOwnerID(resourceID);
					// Equipment forms also keep the process as their intervention, but only when
					// one was passed.
					if (processID != 0)
						form.setInterventionID(processID);
				} else if (resourceID == 0) {
					if (type_client == "E") {
						//Equipamento sem id
						form.setOwnerType(type_client);
						form.setOwnerID(0);
					}
				}
			}
		} else {
			// Não editável, somente para consulta.
			editable = false;
			try {
				form = dbManager.getFormFromID(formID);
				form.setDbID(formID);
			} catch (Exception ex) {
				presentErrorMessage(R.string.error_loading_form, true);
				return;
			}

			// Read-only forms hide the save and cancel bar. The edit menu item shows it again.
			findViewById(R.id.linearLayout2).setVisibility(View.GONE);
		}

		// Parent layout.
		parent = findViewById(R.id.mainLayout);

		// Preencher o formulário de acordo com os grupos e perguntas.
		for (int i = 0; i < sections.size(); i++) {
			// Obter a secção.
			QuestionGroup group = sections.get(i);

			// Obter o layout da secção e preenchê-lo.
			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.form_section, null);

			// Título.
			((TextView) layout.findViewById(R.id.titleView)).setText(group.getTitle());

			// Verificar se existem notas associadas.
			if (group.getNotes() != null) {
				TextView notesView = layout.findViewById(R.id.notesView);
				notesView.setText(group.getNotes());
				notesView.setVisibility(View.VISIBLE);
			}

			// Layout dos campos
			LinearLayout fields = layout.findViewById(R.id.parentLayout);

			// Perguntas.
			for (Question question : group.getQuestions()) {
				View view = getAnswerLayout(question);
				if (view != null)
					fields.addView(view);
			}

			// Inserir o layout da secção.
			parent.addView(layout);
		}

		// Se o formulário não for editável, desativar os campos.
		if (!editable)
			setFieldsEditable(false);

		// Submeter dados.
		saveBtn.setEnabled(true);
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Obter os dados e verificar se não há campos obrigatórios por preencher.
				gatherInformation();
			}
		});
	}

    // Erro mediante um ID da recurso com valor textual.
	private void presentErrorMessage(int resourceID, boolean finishOnOK) {
		// When finishOnOK is true, the activity closes once the dialog is confirmed. That is used
		// for load errors, while validation errors keep the activity open.
		ErrorDialogFragment.newInstance(R.string.attention, resourceID, R.string.ok, finishOnOK).show(getSupportFragmentManager(), "ErrorFormTypeDialog");
	}

	// Obter o tipo de resposta a uma dada pergunta.
	private View getAnswerLayout(Question question) {
	    // Determinar o tipo e formato de resposta.
	    String answerType = question.getAnswerType();

	    /* Special text - números */
	    if ("T".equals(answerType)) {
	    	// Obter e preencher o layout associado a uma resposta de campo de texto e adicioná-lo à lista de layout das respostas.
	    	LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.form_text_field, null);

	    	// Título.
	    	TextView titleView = layout.findViewById(R.id.titleView);
	    	titleView.setText(question.getQuestion());

	    	// Notas.
	    	if (question.isHasNotes()) {
	    		TextView notesView = layout.findViewById(R.id.notesView);
	    		notesView.setText(question.getNotes());
	    		notesView.setVisibility(View.VISIBLE);
	    	}

	    	// Valor do campo de texto.
	    	EditText textField = layout.findViewById(R.id.textField);
	    	textField.setTextColor(Color.rgb(1, 75, 91));

	    	// Alterar o estilo do campo conforme a sua pergunta.
	    	// Se não for uma nota, o textView só deve ter uma linha.
	    	if (!question.getQuestion().toUpperCase().contains("NOTA") && !question.getQuestion().toUpperCase().contains("OBSERVA")) {
	    		textField.setMaxLines(1);
	    		textField.setSingleLine(true);
	    	}

	    	// Verificar se o campos está bloqueado para edição.
	    	if (question.isReadOnly())
	    		textField.setEnabled(false);

	    	// Obter a resposta da pergunta (se existir) e adicionar o seu texto ao campo.
	    	String answer = getAnswer(question.getSalesupID());
	    	if (answer != null)
	    		textField.setText(answer);

	    	// Guardar a pergunta como tag do newTextView.
	    	textField.setTag(question);

	    	// Adicionar o textView à lista convencionada para posterior obtenção e análise de dados.
	    	questionViews.add(textField);

	    	// Retornar o layout com as respostas preenchidas.
	    	return layout;
	    } else if ("N".equals(answerType)) {
	    	// Number field.
	    	// Obter e preencher o layout associado a uma resposta de número e adicioná-lo à lista de layout das respostas.
	    	LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.form_number_field, null);

	    	// Titulo
	    	TextView titleView = layout.findViewById(R.id.titleView);
	    	titleView.setText(question.getQuestion());

	    	// Verificar se existem notas.
	    	if (question.isHasNotes()) {
	    		TextView notesView = layout.findViewById(R.id.notesView);
	    		notesView.setText(question.getNotes());
	    		notesView.setVisibility(View.VISIBLE);
	    	}

	    	// Valor do campo de número.
	    	EditText numberField = layout.findViewById(R.id.textField);
                numberField.setTextColor(Color.rgb(1, 75, 91));
	    	// Verificar se o campos está bloqueado para edição.
	    	if (question.isReadOnly())
	    		numberField.setEnabled(false);

	    	// Obter a resposta da pergunta (se existir) e adicionar o seu valor ao campo.
	    	String answer = getAnswer(question.getSalesupID());
	    	if (answer != null)
	    		numberField.setText(answer);

	    	// Guardar a pergunta como tag do newTextView.
	    	numberField.setTag(question);

	    	// Adicionar o textView à lista convencionada para posterior obtenção e análise de dados.
	    	questionViews.add(numberField);

	    	// Retornar o layout com as respostas preenchidas.
	    	return layout;
	    	/* Boolean */
	    } else if ("C".equals(answerType)) {
	    	// Boolean -> checkbox.
	    	// Obter e preencher o layout associado a uma caixa de verificação e adicioná-lo à lista de layout das respostas.
	    	LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.form_checkbox_field, null);

	    	// Caixa de verificação
	    	CheckBox checkBox = layout.findViewById(R.id.questionView);
	    	checkBox.setText(question.getQuestion());

	    	// Verificar se existem notas.
	    	if (question.isHasNotes()) {
	    		TextView notesView = layout.findViewById(R.id.notesView);
	    		notesView.setText(question.getNotes());
	    		notesView.setVisibility(View.VISIBLE);
	    	}

	    	// Verificar se a caixa de verificação está bloqueada para edição.
	    	if (question.isReadOnly())
	    		checkBox.setEnabled(false);

	    	// Obter a resposta da pergunta (se existir) e adicionar o seu valor ao campo.
	    	String answer = getAnswer(question.getSalesupID());
	    	if (answer != null)
	    		checkBox.setChecked(Integer.parseInt(answer.trim()) == 1);

	    	// Guardar a pergunta como tag da tag checkBox.
	    	checkBox.setTag(question);

	    	// Adicionar a caixa de verificação à lista convencionada para posterior obtenção e análise de dados.
	    	questionViews.add(checkBox);

	    	// Retornar o layout com as respostas preenchidas.
	    	return layout;
	    } else if ("B".equals(answerType)) {
	    	// Boolean -> boleano sim/não.
	    	// Obter e preencher o layout associado a um boolean sim/não e adicioná-lo à lista de layout das respostas.
	    	LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.form_boolean_field, null);

	    	// Título.
	    	TextView titleView = layout.findViewById(R.id.titleView);
	    	titleView.setText(question.getQuestion());

	    	// Verificar se existem notas.
	    	if (question.isHasNotes()) {
	    		TextView notesView = layout.findViewById(R.id.notesView);
	    		notesView.setText(question.getNotes());
	    		notesView.setVisibility(View.VISIBLE);
	    	}

	    	// Grupo dos boleanos.
	    	RadioGroup group = layout.findViewById(R.id.booleanGroup);
	    	if (question.isReadOnly())
	    		group.setEnabled(false);

	    	// Obter a resposta da pergunta (se existir) e selecçionar a resposta apropriada no grupo.
	    	String answer = getAnswer(question.getSalesupID());
	    	if (answer != null) {
	    		// The saved text of yes (as gatherInformation writes it) selects yes; any other selects no.
	    		if (answer.equals(getString(R.string.yes)))
	    			group.check(R.id.yesRadio);
	    		else
	    			group.check(R.id.noRadio);
	    	}

	    	// Guardar a pergunta como tag do radioGroup.
	    	group.setTag(question);

	    	// Adicionar o grupo botão de radio à lista convencionada para posterior obtenção e análise de dados.
	    	questionViews.add(group);

	    	// Retornar o layout com as respostas preenchidas.
	    	return layout;
	    } else if ("D".equals(answerType)) {
	    	// Date field.
	    	// Obter e preencher o layout associado a uma resposta de data e adicioná-lo à lista de layout das respostas.
	    	LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.fs_form_date_field, null);

	    	// Título
	    	TextView titleView = layout.findViewById(R.id.titleView);
	    	titleView.setText(question.getQuestion());

	    	// Verificar se existem notas.
	    	if (question.isHasNotes()) {
	    		TextView notesView = layout.findViewById(R.id.notesView);
	    		notesView.setText(question.getNotes());
	    		notesView.setVisibility(View.VISIBLE);
	    	}

	    	// Valor do campo da data.
	    	EditText dateField = layout.findViewById(R.id.textField);
                dateField.setTextColor(Color.rgb(1, 75, 91));
	    	// Verificar se o campo está bloqueado para edição.
	    	if (question.isReadOnly())
	    		dateField.setEnabled(false);
	    	else
	    		// Atribuir um listener ao campo da data.
	    		dateField.setOnClickListener(this);

	    	// Obter a resposta da pergunta (se existir) e adicionar o seu texto ao campo.
	    	String answer = getAnswer(question.getSalesupID());
	    	if (answer != null)
	    		dateField.setText(answer);

	    	// Guardar a pergunta como tag do newTextView.
	    	dateField.setTag(question);

	    	// Adicionar o textView à lista convencionada para posterior obtenção e análise de dados.
	    	questionViews.add(dateField);

	    	// Retornar o layout com as respostas preenchidas.
	    	return layout;
	    	/* Spinner de opções -> intervalos - números. */
	    } else if ("I".equals(answerType)) {
	    	LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.form_interval_field, null);

	    	// Spinner dos intervalos.
	    	Spinner spinner = layout.findViewById(R.id.intervalSpinner);

	    	// Título.
	    	TextView titleView = layout.findViewById(R.id.titleView);
	    	titleView.setText(question.getQuestion());

	    	// Verificar se existem notas.
	    	if (question.isHasNotes()) {
	    		TextView notesView = layout.findViewById(R.id.notesView);
	    		notesView.setText(question.getNotes());
	    		notesView.setVisibility(View.VISIBLE);
	    	}

	    	// Verificar se a opção está bloqueada para edição.
	    	if (question.isReadOnly())
	    		spinner.setEnabled(false);

	    	// Obter a resposta da pergunta (se existir) e selecçionar a opção adequada.
	    	String answer = getAnswer(question.getSalesupID());
	    	int answerInt = -1;
	    	if (answer != null)
	    		answerInt = Integer.parseInt(answer.trim());

	    	// Obter os valores dos intervalos.
	    	String[] intervalValues = question.getValues();

	    	// Transformar os valores em números e preencher o adapter do spinner.
	    	try {
	    		// Obter o min e o max dos valores dos intervalos.
	    		int min = Integer.parseInt(intervalValues[0].trim());
	    		int max = Integer.parseInt(intervalValues[intervalValues.length - 1].trim());

	    		// Lista dos valores dos intervalos.
	    		ArrayList<String> list = new ArrayList<String>();

	    		// Adicionar o primeiro valor vazio (maneira de forçar que o utilizador escolha alguma coisa).
	    		// A razão será de que caso contrário, o primeiro elemento já estará selecçionado e este é um sistema bastante mais intuitivo.
	    		list.add("");

	    		// Preencher os valores.
	    		for (int i = min; i <= max; i++) {
	    			list.add(Integer.toString(i));
	    		}

	    		// Associar o adapter ao spinner.
	    		spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, list));

	    		// Verificar se o min e o max são adequados à resposta e selecçionar a opção correcta.
	    		if (answerInt >= min && answerInt <= max)
	    			spinner.setSelection(answerInt - min + 1);
	    	} catch (Exception ex) {
	    		Log.e(TAG, "An error occurred while filling the interval spinner.", ex);
	    	}

	    	// Guardar a pergunta como tag do spinner.
	    	spinner.setTag(question);

	    	// Adicionar o spinner à lista convencionada para posterior obtenção e análise de dados.
	    	questionViews.add(spinner);

	    	// Retornar o layout com as respostas preenchidas.
	    	return layout;
	    	/* Vários tipos de opção */
	    } else if ("L".equals(answerType) || "R".equals(answerType)) {
	    	// List field.
	    	// Obter e preencher o layout associado a uma lista de items e adicioná-lo à lista de layout das respostas.
	    	LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.form_list_field, null);

	    	// Lista.
	    	CustomListView listView = layout.findViewById(R.id.itemsList);

	    	// Título.
	    	TextView titleView = layout.findViewById(R.id.titleView);
	    	titleView.setText(question.getQuestion());

	    	// Verificar se existem notas.
	    	if (question.isHasNotes()) {
	    		TextView notesView = layout.findViewById(R.id.notesView);
	    		notesView.setText(question.getNotes());
	    		notesView.setVisibility(View.VISIBLE);
	    	}

	    	// Verificar se a lista está bloqueada para edição.
	    	if (question.isReadOnly())
	    		listView.setEnabled(false);

	    	// Obter as opções da lista.
	    	String[] values = question.getValues();
	    	// A list with no values gets no row. Since the list view was never added to
	    	// questionViews, it is also left out when answers are gathered.
	    	if (values == null)
	    		return null;

	    	// Dependendo do tipo de opção, escolher o layout da lista adequado e adicionar os valores ao adaptador.
	    	if (question.isMultipleChoice()) {
	    		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_multiple_choice, values));
	    		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	    	} else {
	    		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice, values));
	    		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	    	}

	    	// Obter a resposta da pergunta (se existir) e selecçionar a opção adequada.
	    	String answer = getAnswer(question.getSalesupID());
	    	if (answer != null) {
	    		// Separar o texto proveniente da resposta.
	    		String[] tokens = answer.split(";");

	    		// Comparar os tokens com os valores. O objectivo é selecçionar quais se encontram "checked".
	    		for (int i = 0, j = 0; i < values.length && j < tokens.length; i++) {
	    			if (values[i].equals(tokens[j])) {
	    				listView.setItemChecked(i, true);
	    				j++;
	    			}
	    		}
	    	}

	    	// Guardar a pergunta como tag da lista.
	    	listView.setTag(question);

	    	// Adicionar a lista à lista convencionada para posterior obtenção e análise de dados.
	    	questionViews.add(listView);

	    	// Retornar o layout com as respostas preenchidas.
	    	return layout;
	    	/* Escala de 1 a 4 -> mapa */
	    } else if (("M").equals(answerType)) {
	    	// Escala de 1 a 4
	    	// Obter e preencher o layout associado a uma grupo de botões de rádio 1 a 4 e adicioná-lo à lista de layout das respostas.
	    	LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.form_ratio_field, null);

	    	// Título
	    	TextView titleView = layout.findViewById(R.id.titleView);
	    	titleView.setText(question.getQuestion());

			// Verificar se existem notas.
	    	if (question.isHasNotes()) {
	    		TextView notesView = layout.findViewById(R.id.notesView);
	    		notesView.setText(question.getNotes());
	    		notesView.setVisibility(View.VISIBLE);
	    	}

	    	// Grupo dos boleanos.
	    	RadioGroup group = layout.findViewById(R.id.ratioButtonGroup);
	    	if (question.isReadOnly())
	    		group.setEnabled(false);

	    	// Obter a resposta da pergunta (se existir) e selecçionar a resposta apropriada no grupo.
	    	String answer = getAnswer(question.getSalesupID());

	    	if (answer != null) {
	    		try {
	    			int value = Integer.parseInt(answer);
	    			// Values outside 1 to 4 leave the group unselected. Text that is not a number
	    			// is logged and also leaves it unselected.
	    			switch (value) {
	    				case 1:
	    					group.check(R.id.radio1);
	    					break;
	    				case 2:
	    					group.check(R.id.radio2);
	    					break;
	    				case 3:
	    					group.check(R.id.radio3);
	    					break;
	    				case 4:
	    					group.check(R.id.radio4);
	    					break;
	    			}
	    		} catch (Exception ex) {
	    			Log.e(TAG, "An error occurred while parsing the radio group answer.", ex);
	    		}
	    	}

	    	// Guardar a pergunta como tag do radioGroup.
	    	group.setTag(question);

	    	// Adicionar o grupo botão de radio à lista convencionada para posterior obtenção e análise de dados.
	    	questionViews.add(group);

	    	// Retornar o layout com as respostas preenchidas.
	    	return layout;
	    }

	    // Caso contrário, retornar null.
	    return null;
	}

	// Obter os dados das respostas.
	private void gatherInformation() {
	    // The lines loaded with the form are kept so that read-only answers can be carried over.
	    if (loadedLines == null)
	    	loadedLines = lines;

	    // Recuperar os dados das respostas.
	    lines = new ArrayList<>();

	    // Every view's tag is a Question, set when getAnswerLayout added it. Read-only questions
	    // keep their stored answer, if any.
	    for (View answer : questionViews) {
	    	// Obter a pergunta em questão.
	    	Question question = (Question) answer.getTag();

	    	if (question.isReadOnly()) {
	    		for (FormLine loaded : loadedLines) {
	    			if (loaded.getQuestionID() == question.getSalesupID()) {
	    				lines.add(loaded);
	    				break;
	    			}
	    		}
	    		continue;
	    	}

	    	/* Special text - números e data */
	    	if (("T".equals(question.getAnswerType()) || "N".equals(question.getAnswerType()) || "D".equals(question.getAnswerType())) && !question.isReadOnly()) {
	    		// Obter o texto da reposta.
	    		String text = ((EditText) answer).getText().toString();

	    		// Verificar se o campo contém texto.
	    		if (text == null || text.trim().length() == 0) {
	    			// Se o campo for obrigatório, assinalar erro.
	    			if (question.isMandatory()) {
	    				// Validation stops at the first missing mandatory answer and keeps the
	    				// activity open so it can be filled in.
	    				presentErrorMessage(R.string.error_missing_mandatory_fields, false);
	    				return;
	    			}
	    		} else {
	    			// Caso seja um valor numérico, verifcar se é um número válido.
	    			if ("N".equals(question.getAnswerType())) {
	    				try {
	    					Double value = Double.parseDouble(text.trim());
	    					FormLine line = new FormLine(question.getSalesupID(), Double.toString(value.doubleValue()));
	    				} catch (Exception ex) {
	    					Log.e(TAG, "An error occurred while parsing a number field.", ex);
	    					// Number answers must parse as a double. The stored text is still the
	    					// trimmed input, not the parsed value.
	    					presentErrorMessage(R.string.error_invalid_value, false);
	    					return;
	    				}
	    			}

	    			// Adicionar a linha à lista.
	    			FormLine line = new FormLine(question.getSalesupID(), text.trim());
	    			lines.add(line);
	    		}
	    		/* Boolean -> caixa de verificação */
	    	} else if ("C".equals(question.getAnswerType()) && !question.isReadOnly()) {
	    		// Obter reposta.
	    		CheckBox checkBox = (CheckBox) answer;
	    		FormLine line = checkBox.isChecked()
	    				? new FormLine(question.getSalesupID(), "1")
	    				: new FormLine(question.getSalesupID(), "0");

	    		// Adicionar a linha à lista.
	    		lines.add(line);
	    		/* Boolean -> boleano sim/não */
	    	} else if ("B".equals(question.getAnswerType()) && !question.isReadOnly()) {
	    		RadioGroup group = (RadioGroup) answer;
	    		// Child 0 is read as "yes" and child 1 as "no". An answer is stored only when one
	    		// of them is checked.
	    		RadioButton trueBtn = (RadioButton) group.getChildAt(0);
	    		RadioButton falseBtn = (RadioButton) group.getChildAt(1);
	    		FormLine line = null;

	    		if (trueBtn.isChecked())
	    			line = new FormLine(question.getSalesupID(), getString(R.string.yes));
	    		else if (falseBtn.isChecked())
	    			line = new FormLine(question.getSalesupID(), getString(R.string.no));
	    		else if (question.isMandatory()) {
	    			presentErrorMessage(R.string.error_missing_mandatory_fields, false);
	    			return;
	    		} else
	    			continue;

	    		lines.add(line);
	    		/* Spinner de opções -> intervalos - números */
	    	} else if ("I".equals(question.getAnswerType()) && !question.isReadOnly()) {
	    		// Fazer o cast a objecto spinner.
	    		Spinner spinner = (Spinner) answer;

	    		// Verificar se existe algo seleccionado.
	    		String selected = (String) spinner.getSelectedItem();
	    		// An empty selection is the leading blank entry, or no adapter if filling the
	    		// spinner failed.
	    		if (selected == null || selected.length() == 0) {
	    			if (question.isMandatory()) {
	    				presentErrorMessage(R.string.error_missing_mandatory_fields, false);
	    				return;
	    			}
	    		} else {
	    			// Adicionar o valor à lista.
	    			FormLine line = new FormLine(question.getSalesupID(), selected);
	    			lines.add(line);
	    		}
	    		/* Vários tipos de opção */
	    	} else if (("L".equals(question.getAnswerType()) || "R".equals(question.getAnswerType())) && !question.isReadOnly()) {
	    		// Fazer o cast a objecto lista.
	    		CustomListView list = (CustomListView) answer;

	    		// Verificar se existe algo selecçionado.
	    		SparseBooleanArray checked = list.getCheckedItemPositions();
	    		if (checked.size() == 0) {
	    			if (question.isMandatory()) {
	    				presentErrorMessage(R.string.error_missing_mandatory_fields, false);
	    				return;
	    			}
	    		} else {
	    			// Antes de tudo, verificar se sim selecçionou algo.
	    			if (question.isMandatory()) {
	    				boolean ok = false;
	    				// The checked-positions array can keep entries whose value is false after
	    				// a row is unchecked, so a non-zero size alone does not prove a selection.
	    				// Each value is tested here.
	    				for (int i = 0; i < checked.size(); i++) {
	    					if (checked.valueAt(i)) {
	    						ok = true;
	    					}
	    				}

	    				if (!ok) {
	    					presentErrorMessage(R.string.error_missing_mandatory_fields, false);
	    					return;
	    				}
	    			}

	    			// Separar os valores.
	    			String value = "";
	    			boolean first = true;
	    			// Checked items are joined with ";" in list order. This is the same separator
	    			// and order that the loading code splits and matches against.
	    			for (int i = 0; i < list.getCount(); i++) {
	    				if (checked.get(i)) {
	    					String tmp = (String) list.getItemAtPosition(i);

	    					if (!first)
	    						value += ";";

	    					value += tmp;

	    					first = false;
	    				}
	    			}

	    			// Adicionar o valor à lista.
	    			FormLine line = new FormLine(question.getSalesupID(), value);
	    			lines.add(line);
	    		}
	    	} else if ("M".equals(question.getAnswerType()) && !question.isReadOnly()) {
	    		RadioGroup group = (RadioGroup) answer;
	    		// The first four children are taken as the buttons for 1 to 4, in that order.
	    		// Their position maps to the stored value "1" to "4".
	    		RadioButton rb1 = (RadioButton) group.getChildAt(0);
	    		RadioButton rb2 = (RadioButton) group.getChildAt(1);
	    		RadioButton rb3 = (RadioButton) group.getChildAt(2);
	    		RadioButton rb4 = (RadioButton) group.getChildAt(3);
	    		FormLine line = null;

	    		if (rb1.isChecked())
	    			line = new FormLine(question.getSalesupID(), "1");
	    		else if (rb2.isChecked())
	    			line = new FormLine(question.getSalesupID(), "2");
	    		else if (rb3.isChecked())
	    			line = new FormLine(question.getSalesupID(), "3");
	    		else if (rb4.isChecked())
	    			line = new FormLine(question.getSalesupID(), "4");
	    		else if (question.isMandatory()) {
	    			presentErrorMessage(R.string.error_missing_mandatory_fields, false);
	    			return;
	    		} else
	    			continue;

	    		lines.add(line);
	    	}
	    }

	    // Caso a lista de linhas esteja vazia, não existem respostas.
	    if (lines.size() == 0) {
	    	presentErrorMessage(R.string.error_no_form_lines, false);
	    	return;
	    }

	    // Adicionar o formulário à base de dados.
	    try {
                    //Se não estiver aberta
                    if (!dbManager.isOpen())
                            dbManager.open();

	    	dbManager.beginTransaction();

	    	// A new form gets its id here. The delete and insert below then use that id. A later
	    	// save from the same screen updates the form instead of creating it again.
	    	if (formID == 0) {
	    		formID = dbManager.createNewFieldServiceForm(form, resourceCode, assistencia_id);
	    	} else {
	    		dbManager.updateForm(form);
	    	}

	    	// Apagar as linhas existentes e inserir as novas.
	    	dbManager.deleteFormLines(formID);
	    	dbManager.insertFormLines(lines, formID);
	    	dbManager.finishTransaction();
	    } catch (Exception ex) {
	    	presentErrorMessage(R.string.error_adding_form_lines, false);
	    	return;
	    }

	    // Colocar o campo sync_ok do equipamento a 0.
	    try {
	    	// Marking the equipment with sync_ok 0 flags it for the next synchronisation after the
	    	// form changed.
	    	ContentValues args = new ContentValues();
	    	args.put("sync_ok", String.valueOf(0));

	    	if (!dbManager.isOpen())
	    		dbManager.open();

	    	dbHelper = getHelper(Values.appContext);
	    	try {
	    		database = dbHelper.getWritableDatabase();
	    	} catch (SQLException sqlEx) {
	    		Log.e(TAG, "An error occurred opening database.", sqlEx);
	    		throw sqlEx;
	    	}

	    	// The row is matched by intervention id and resourceID. When the owner is a process
	    	// rather than equipment, resourceID is 0.
	    	database.update("POS_ASSISTENCIA_EQUIPAMENTO", args,
	    	        "idAssistencia=? and id_resource_part=?",
	    	        new String[]{String.valueOf(assistencia_id), String.valueOf(resourceID)});

	    	if (database.isOpen())
	    		database.close();
	    } catch (Exception ex) {
	    	Log.e(TAG, "An error occurred while updating syncronization status.", ex);
	    	throw ex;
	    } finally {
	    	// This closes the manager that onCreate opened, whether or not the status update
	    	// succeeded.
	    	if (dbManager.isOpen())
	    		dbManager.close();
	    }

	    Toast.makeText(this, R.string.success_creating_form, Toast.LENGTH_SHORT).show();
	    finish();
	}

	/**
	 * The helper is created on first use and reused after that, one per activity instance.
	 */
	private DatabaseHelper getHelper(Context context) {
	    if (dbHelper == null) {
	    	dbHelper = new DatabaseHelper(context);
	    }

	    return dbHelper;
	}

	/**
	 * Returns the first saved answer for the question, or null when none exists, which is always
	 * the case for a new form.
	 */
	private String getAnswer(int questionID) {
	    for (FormLine line : lines) {
	    	if (line.getQuestionID() == questionID)
	    		return line.getAnswer();
	    }

	    return null;
	}

	// A bloquear/activar todos os campos de resposta.
	private void setFieldsEditable(boolean editable) {
	    for (View answer : questionViews) {
	    	// Obter a pergunta em questão.
	    	Question question = (Question) answer.getTag();

	    	// Este caso tem de ser tratado de uma forma diferente.
	    	if (answer instanceof RadioGroup) {
	    		RadioGroup group = (RadioGroup) answer;
	    		for (int i = 0; i < group.getChildCount(); i++) {
	    			group.getChildAt(i).setClickable(editable);

	    			// Se o campo estiver bloqueado para edição e o modo de edição for activado, bloquear o campo.
	    			if (editable && question.isReadOnly())
	    				group.getChildAt(i).setClickable(false);
	    		}
	    	} else {
	    		// Bloquear/desbloquear o campo.
	    		answer.setEnabled(editable);

	    		// Se o campo estiver bloqueado para edição e o modo de edição for activado, bloquear o campo.
	    		if (editable && question.isReadOnly())
	    			answer.setEnabled(false);
	    	}
	    }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.menu_new_form, menu);

	    // Editing is offered only for a stored form whose isSyncOK() is true. New forms never show
	    // the item.
	    if (formID > 0)
	    	menu.findItem(R.id.menu_edit).setVisible(form != null && form.isSyncOK());
	    else
	    	menu.findItem(R.id.menu_edit).setVisible(false);

	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    if (item.getItemId() == R.id.menu_edit) {
	    	// Switching to edit mode also makes back press ask for confirmation instead of closing
	    	// at once.
	    	editable = true;
	    	setFieldsEditable(true);
	    	findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);

	    	return true;
	    }

	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
	    // Text, number and date fields share this id, but only editable date fields register this
	    // listener.
	    if (view.getId() == R.id.textField) {
	    	// Obter o campo da data.
	    	tempDateView = (EditText) view;

	    	// Obter a data actual do campo.
	    	String text = tempDateView.getText().toString();
	    	int day;
	    	int month;
	    	int year;

	    	try {
	    		// Se o campo for vazio, abrir o selector da data sobre a data actual.
	    		if (text == null || text.trim().isEmpty())
	    			throw new Exception();

	    		// Caso contrário, obter os valores da data dada (campo de texto, dd-MM-yyyy).
	    		String[] parts = text.split("-");
	    		day = Integer.parseInt(parts[0]);
	    		month = Integer.parseInt(parts[1]);
	    		year = Integer.parseInt(parts[2]);
	    	} catch (Exception ex) {
	    		Log.e(TAG, "An error occurred parsing the date field. Using current date values.", ex);
	    		Calendar cal = Calendar.getInstance();
	    		year = cal.get(Calendar.YEAR);
	    		month = cal.get(Calendar.MONTH) + 1;
	    		day = cal.get(Calendar.DAY_OF_MONTH);
	    	}

	    	// Preparar o argumento da data actual.
	    	Bundle args = new Bundle();
	    	args.putInt("year", year);
	    	args.putInt("month", month);
	    	args.putInt("day", day);
	    	args.putInt("type", 7);

	    	// Criar uma nova instância do DatePickerFragment e mostrá-lo.
	    	DialogFragment newFragment = new DatePickerFragment();
	    	newFragment.setArguments(args);
	    	newFragment.show(getSupportFragmentManager(), "formDate");
	    }
	}

	@Override
	public void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {
		// For example, day 7 with month index 2 becomes "07-03-" followed by the year.
		monthOfYear++;   //  O mês no controlo de selecção de datas começa a 0 (i.e. janeiro é 0).
	    // Formatar conforme o formato da data.
		String dateText = (dayOfMonth < 10 ? "0" : "") + dayOfMonth + "-" + (monthOfYear < 10 ? "0" : "") + monthOfYear + "-" + year;

	    // Colocar a data no campo de texto.
	    tempDateView.setText(dateText);
	    // The picked date is written back to the field stored by the last onClick. It keeps the
	    // same text colour that the field was built with.
	    tempDateView.setTextColor(Color.rgb(1, 75, 91));
	}

	/**
	 * Confirms leaving an editable form. Yes closes the activity without saving, and No only
	 * dismisses the dialog.
	 */
	private void createDialog(int titleID, int messageID) {
	    AlertDialog.Builder dialog = new AlertDialog.Builder(this);

	    // Propriedade deste dialogo.
	    dialog.setMessage(messageID).setTitle(titleID);
	    dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int button) {
	            // Fecha o dialogo.
	            dialog.dismiss();

	            // Finish activity.
	            finish();
	        }
	    });

	    dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int button) {
	            // Fecha o dialogo actual.
	            dialog.dismiss();
	        }
	    });

	    dialog.create().show(); // Mostrar na tela o dialogo.
	}
}
