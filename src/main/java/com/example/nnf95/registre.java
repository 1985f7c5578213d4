/*
 * Registration fragment. It inflates a form and fills the city spinner from a string array chosen
 * by the selection in spnOStan. It checks the name, email and phone, then sends them as query
 * parameters in an HTTP GET run by the inner AsyncTask. onCreateView must run before init, which
 * wires the spinner and hides the form until the logo is tapped. On success, onPostExecute stores
 * the user id and an isReg flag in the myPref SharedPreferences and plays a zoom that ends by
 * hiding the whole view; later register clicks read isReg and skip the request.
 */
package com.example.nnf95;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class registre extends Fragment implements View.OnClickListener{


    Button btnRegister;
    ImageView logo;
    LinearLayout lyrRegForm;
    EditText txtName,txtEmail,txtPhone;
    Spinner spnOStan,spnCity;
    String [] cities;
    ArrayAdapter adapter;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * animation rotates the logo while a request runs. zoomAnim plays after a successful reply,
     * and its listener hides v when it ends.
     */
    Animation animation,zoomAnim;
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.registre,container,false);
        lyrRegForm = (LinearLayout) v.findViewById(R.id.lyrRegForm);
        btnRegister = (Button) v.findViewById(R.id.btnRegister);
        logo = (ImageView) v.findViewById(R.id.logo);
        logo.setOnClickListener(this);
        txtName =(EditText) v.findViewById(R.id.txtName);
        txtEmail =(EditText) v.findViewById(R.id.txtEmail);
        txtPhone =(EditText) v.findViewById(R.id.txtPhone);
        spnCity =(Spinner) v.findViewById(R.id.spnCity);
        spnOStan =(Spinner) v.findViewById(R.id.spnOstan);

        btnRegister.setOnClickListener(this);
        animation = AnimationUtils.loadAnimation(v.getContext(),R.anim.rotate);
        // myPref holds isReg and myUserId, which onPostExecute writes and onClick reads.
        sharedPreferences = v.getContext().getSharedPreferences("myPref",Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        zoomAnim = AnimationUtils.loadAnimation(v.getContext(),R.anim.zoomout);
        zoomAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE takes the root view out of layout, so the form stops taking space as well
                // as stopping being drawn.
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return v;
    }
     /**
      * Returns the R.array id for the first name, in the order below, that the label contains, or
      * 0 if none matches. Because contains is used, a label with extra text around a name still
      * matches.
      */
     int ostanID(String ostan){
        int res=0;
        if(ostan.contains("آذربایجان شرقی")) res=R.array.azSharghi;

        else if(ostan.contains("قم")) res=R.array.ghom;

        else if(ostan.contains("آذربایجان غربی")) res=R.array.azGharbi;

        else if(ostan.contains("اردبیل")) res=R.array.ardebil;

        else if(ostan.contains("ایلام")) res=R.array.ilam;

        else if(ostan.contains("بوشهر")) res=R.array.boshehr;

        else if(ostan.contains("چهارمحال و بختیاری")) res=R.array.charmahal;

        else if(ostan.contains("خراسان جنوبی")) res=R.array.khJnobi;

        else if(ostan.contains("خراسان شمالی")) res=R.array.khShomali;

        else if(ostan.contains("اصفهان")) res=R.array.esfahan;

        else if(ostan.contains("تهران")) res=R.array.tehran;

        else if(ostan.contains("خراسان رضوی")) res=R.array.khRazavi;

        else if(ostan.contains("خوزستان")) res=R.array.khozeshtan;

        else if(ostan.contains("فارس")) res=R.array.fars;

        else if(ostan.contains("سیستان و بلوچستان")) res=R.array.sistan;

        else if(ostan.contains("زنجان")) res=R.array.zanjan;

        else if(ostan.contains("سمنان")) res=R.array.semnan;

        else if(ostan.contains("قزوین")) res=R.array.ghazvin;

        else if(ostan.contains("کردستان")) res=R.array.kordestan;

        // checked before "کرمان", which it contains
        else if(ostan.contains("کرمانشاه")) res=R.array.kermanShah;

        else if(ostan.contains("کرمان")) res=R.array.kerman;

        else if(ostan.contains("کهگیلویه و بویراحمد")) res=R.array.kohGiloie;

        else if(ostan.contains("گلستان")) res=R.array.golestan;

        else if(ostan.contains("لرستان")) res=R.array.lorestan;

        else if(ostan.contains("گیلان")) res=R.array.gilan;

        else if(ostan.contains("مازندران")) res=R.array.mazandaran;

        else if(ostan.contains("مرکزی")) res=R.array.markazi;

        else if(ostan.contains("هرمزگان")) res=R.array.hormozgan;

        else if(ostan.contains("همدان")) res=R.array.hamedan;

        else if(ostan.contains("یزد")) res=R.array.yazd;

        return res;
    }
    /**
     * Must run after onCreateView, since it uses spnOStan, lyrRegForm and v. The form starts
     * hidden and becomes visible only through the logo branch in onClick.
     */
    public void init() {
        spnOStan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // When ostanID returns 0, getStringArray throws. The empty catch swallows it,
                    // so spnCity keeps whatever adapter it had before.
                    cities = v.getResources().getStringArray(ostanID(spnOStan.getItemAtPosition(position).toString()));
                    adapter = new ArrayAdapter<>(v.getContext(), android.R.layout.simple_spinner_item, cities);
                    spnCity.setAdapter(adapter);
                } catch (Exception ex) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        lyrRegForm.setVisibility(View.GONE);
        v.setAnimation(AnimationUtils.loadAnimation(v.getContext(),R.anim.slidedown));

    }
    /**
     * The checks run in order and only the first failure is reported, with a toast and focus on
     * that field. The request starts only when all of them pass. For example, the phone
     * "09123456789" has length 11 and the 09 prefix, so it passes, while "9123456789" falls to the
     * last branch.
     */
    void doRegister(){
        try{
            Registration registration = new Registration();
            String name = txtName.getText().toString(),phone=txtPhone.getText().toString(),email = txtEmail.getText().toString();
            if (name == null || name.length() == 0 || name.startsWith(" ")){
                Toast.makeText(v.getContext(), "نام را وارد کنید", Toast.LENGTH_SHORT).show();
                txtName.requestFocus();
            }
            else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(v.getContext(), "یک ایمیل معتبر وارد کنید", Toast.LENGTH_SHORT).show();
                txtEmail.requestFocus();
            }
            else if(txtPhone.length()==11 && txtPhone.getText().toString().startsWith("09")){
                // The rotating logo marks a request in flight. onPostExecute stops it when the
                // reply comes, and a "#U_ID#" reply clears it.
                logo.startAnimation(animation);
                String url="https://app.example/login/register_android.php?";
                url+="name="+ URLEncoder.encode(name,"UTF-8");
                url+="&email=" + URLEncoder.encode(email,"UTF-8");
                url+="&phone=" + phone;
                // getSelectedItem returns null on an empty spinner, so toString then throws. The
                // outer catch then ends the method without sending a request or showing a message.
                url+="&ostan=" + URLEncoder.encode(spnOStan.getSelectedItem().toString(),"UTF-8");
                url+="&city=" + URLEncoder.encode(spnCity.getSelectedItem().toString(),"UTF-8");
                registration.execute(url);
            }
            else{
                Toast.makeText(v.getContext(), "شماره موبایل خودرا وارد کنید", Toast.LENGTH_SHORT).show();
                txtPhone.requestFocus();
            }
        }catch (Exception ex){

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.logo:
                lyrRegForm.setVisibility(View.VISIBLE);
                break;
            case R.id.btnRegister:
                // Inside this method v is the clicked view, not the field. So when isReg is
                // already set, the register button itself is hidden and no request is made.
                if(sharedPreferences.getBoolean("isReg",false)) v.setVisibility(View.GONE);
                else doRegister();
                break;
        }
    }

    class Registration extends AsyncTask<String,Void,String> {
        /**
         * Kept as a field so that finally can close it even when reading fails part way through.
         */
        InputStream resStream;
        @Override
        protected String doInBackground(String... params) {
            String res = null;
            try {
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                resStream = conn.getInputStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                int byteRead;
                byte[] data = new byte[1024];
                while ((byteRead = resStream.read(data)) != -1) buffer.write(data, 0, byteRead);
                byte[] array = buffer.toByteArray();
                res = new String(array, "UTF-8");
            } catch (Exception ex) {
            } finally {
                if (resStream != null) try {
                    resStream.close();
                } catch (IOException e) {
                }
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                animation.cancel();
                // null means doInBackground failed, so it is shown as a connection problem.
                // #ERROR# is tested before #U_ID#, so a reply that holds both markers counts as an
                // error.
                if (result == null)
                    Toast.makeText(v.getContext(), "لطفا به اینترنت متصل شوید", Toast.LENGTH_SHORT).show();
                else if (result.contains("#ERROR#"))
                    Toast.makeText(v.getContext(), "خطا! لطفا تمام اطلاعات راصحیح پر کنید", Toast.LENGTH_SHORT).show();
                else if (result.contains("#U_ID#")) {
                    logo.clearAnimation();
                    // the user id follows the 6-character "#U_ID#" marker
                    String myUserId = result.substring(result.indexOf("#U_ID#") + 6);
                    // For the reply "ok#U_ID#42", indexOf gives 2, so the substring starts at 8
                    // and the stored id is "42".
                    editor.putBoolean("isReg", true);
                    editor.putString("myUserId", myUserId);
                    // commit writes synchronously, so isReg is saved before the zoom starts and
                    // before any later click reads it.
                    editor.commit();
                    // When zoomAnim ends, the listener set in onCreateView hides v.
                    v.startAnimation(zoomAnim);
                } else
                    Toast.makeText(v.getContext(), "لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
            }

        }
    }

}
