/*
 * Shows a per-subject attendance summary list backed by the local SQLite table jido_student in the
 * database xid_menu. onResume calls listshow, which reads that table into SFeed rows for
 * FeedAdapter to draw. The refresh button calls getstudenttime2, which posts a request whose body
 * went through sencrypt, passes the reply through sdecrypt and parses it as JSON, then drops and
 * rebuilds jido_student from the rollbook array and calls listshow again. While rebuilding,
 * sections whose codes share their first four dash-separated parts are merged into one row, and
 * each row gets a level from 0 to 4 that FeedAdapter turns into a bar image and label. A progress
 * dialog built in onCreateDialog stays up during the request and is dismissed by either response
 * callback.
 */
package com.cydelin.kaya_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Absence_Status extends Activity implements View.OnTouchListener {
    /**
     * Rows currently shown. listshow builds a new list and a new adapter on each call, so nothing
     * else has to clear or sync it.
     */
    ArrayList<SFeed> m_orders;
    FeedAdapter m_adapter;
    Button backbutton, refreshbtn;
    ListView mylistview;
    CheckBox secheck1;
    kisa shinc;
    static boolean[] checkpv;
    static String sugang_student_id = "";
    Toast t;
    static int ppos;

    /**
     * Holds fourteen string values for one student row, filled through the constructor or the
     * setters, with a getter for each.
     */
    class Feed {
        private String sugang_bundle_code, sugang_sub_code, sugang_student_id, student_absent_status_num, absent_cnt, week_total_cnt, week_cnt, chul_mi_percentage, sugang_student_name, chul_mi_num, sugang_gubu, sugang_class, sugang_semester_num, honam_Student_AttendList;

        /**
         * The parameters come in a different order from the field declarations, so callers must
         * follow this constructor's order and not the field list.
         */
        public Feed(String chul_mi_percentage, String week_cnt, String sugang_student_name, String sugang_student_id, String sugang_bundle_code, String sugang_sub_code, String chul_mi_num, String absent_cnt, String sugang_class, String student_absent_status_num, String honam_Student_AttendList, String week_total_cnt, String sugang_semester_num, String sugang_gubu) {
            this.chul_mi_percentage = chul_mi_percentage;
            this.week_cnt = week_cnt;
            this.sugang_student_name = sugang_student_name;
            this.sugang_student_id = sugang_student_id;
            this.sugang_bundle_code = sugang_bundle_code;
            this.sugang_sub_code = sugang_sub_code;
            this.chul_mi_num = chul_mi_num;
            this.absent_cnt = absent_cnt;
            this.sugang_class = sugang_class;
            this.student_absent_status_num = student_absent_status_num;
            this.honam_Student_AttendList = honam_Student_AttendList;
            this.week_total_cnt = week_total_cnt;
            this.sugang_semester_num = sugang_semester_num;
            this.sugang_gubu = sugang_gubu;
        }


        public String getchul_mi_percentage() {
            return chul_mi_percentage;
        }

        public String getweek_cnt() {
            return week_cnt;
        }

        public String getsugang_student_name() {
            return sugang_student_name;
        }

        public String getsugang_student_id() {
            return sugang_student_id;
        }

        public String getsugang_bundle_code() {
            return sugang_bundle_code;
        }

        public String getsugang_sub_code() {
            return sugang_sub_code;
        }

        public String getchul_mi_num() {
            return chul_mi_num;
        }

        public String getabsent_cnt() {
            return absent_cnt;
        }

        public String getsugang_class() {
            return sugang_class;
        }

        public String getstudent_absent_status_num() {
            return student_absent_status_num;
        }

        public String gethonam_Student_AttendList() {
            return honam_Student_AttendList;
        }

        public String getweek_total_cnt() {
            return week_total_cnt;
        }

        public String getsugang_semester_num() {
            return sugang_semester_num;
        }

        public String getsugang_gubu() {
            return sugang_gubu;
        }


        public void setchul_mi_percentage(String chul_mi_percentage) {
            this.chul_mi_percentage = chul_mi_percentage;
        }

        public void setweek_cnt(String week_cnt) {
            this.week_cnt = week_cnt;
        }

        public void setsugang_student_name(String sugang_student_name) {
            this.sugang_student_name = sugang_student_name;
        }

        public void setsugang_student_id(String sugang_student_id) {
            this.sugang_student_id = sugang_student_id;
        }

        public void setsugang_bundle_code(String sugang_bundle_code) {
            this.sugang_bundle_code = sugang_bundle_code;
        }

        public void setsugang_sub_code(String sugang_sub_code) {
            this.sugang_sub_code = sugang_sub_code;
        }

        public void setchul_mi_num(String chul_mi_num) {
            this.chul_mi_num = chul_mi_num;
        }

        public void setabsent_cnt(String absent_cnt) {
            this.absent_cnt = absent_cnt;
        }

        public void setsugang_class(String sugang_class) {
            this.sugang_class = sugang_class;
        }

        public void setstudent_absent_status_num(String student_absent_status_num) {
            this.student_absent_status_num = student_absent_status_num;
        }

        public void sethonam_Student_AttendList(String honam_Student_AttendList) {
            this.honam_Student_AttendList = honam_Student_AttendList;
        }

        public void setweek_total_cnt(String week_total_cnt) {
            this.week_total_cnt = week_total_cnt;
        }

        public void setsugang_semester_num(String sugang_semester_num) {
            this.sugang_semester_num = sugang_semester_num;
        }

        public void setsugang_gubu(String sugang_gubu) {
            this.sugang_gubu = sugang_gubu;
        }
    }

    /**
     * One list row: a code, subject name, professor name, the five counts and the level, all kept
     * as strings exactly as read from jido_student's TEXT columns.
     */
    class SFeed {
        private String sugang_code, sugang_name, professor_name, totsu, chsu, ggsu, ghsu, misu, gubun;

        public SFeed(String sugang_code, String sugang_name, String professor_name, String totsu, String chsu, String ggsu, String ghsu, String misu, String gubun) {
            this.sugang_code = sugang_code;
            this.sugang_name = sugang_name;
            this.professor_name = professor_name;
            this.totsu = totsu;
            this.chsu = chsu;
            this.ggsu = ggsu;
            this.ghsu = ghsu;
            this.misu = misu;
            this.gubun = gubun;
        }

        public String getsugang_code() {
            return sugang_code;
        }

        public String getsugang_name() {
            return sugang_name;
        }

        public String getprofessor_name() {
            return professor_name;
        }

        public String gettotsu() {
            return totsu;
        }

        public String getchsu() {
            return chsu;
        }

        public String getggsu() {
            return ggsu;
        }

        public String getghsu() {
            return ghsu;
        }

        public String getmisu() {
            return misu;
        }

        public String getgubun() {
            return gubun;
        }

        public void setsugang_code(String sugang_code) {
            this.sugang_code = sugang_code;
        }

        public void setsugang_name(String sugang_name) {
            this.sugang_name = sugang_name;
        }

        public void setprofessor_name(String professor_name) {
            this.professor_name = professor_name;
        }

        public void settotsu(String totsu) {
            this.totsu = totsu;
        }

        public void setchsu(String chsu) {
            this.chsu = chsu;
        }

        public void setggsu(String ggsu) {
            this.ggsu = ggsu;
        }

        public void setghsu(String ghsu) {
            this.ghsu = ghsu;
        }

        public void setmisu(String misu) {
            this.misu = misu;
        }

        public void setgubun(String gubun) {
            this.gubun = gubun;
        }
    }

    /**
     * One Toast is reused, so a new message replaces the one on screen instead of queueing
     * behind it.
     */
    public void toastshow(String str) {
        if (t == null) t = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        else t.setText(str);
        t.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views looked up below must exist in allchlist, because listeners are attached to
        // them without null checks.
        setContentView(R.layout.allchlist);
        backbutton = findViewById(R.id.backbutton);
        refreshbtn = findViewById(R.id.refreshbtn);
        // This one kisa instance is used for sencrypt on each request body and for sdecrypt on
        // each reply in getstudenttime2.
        shinc = new kisa();


        mylistview = findViewById(R.id.mlist);
        mylistview.setOnItemClickListener(itemClickListener);


        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        refreshbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a refresh tap contacts the server. onResume just redraws whatever the last
                // refresh stored.
                getstudenttime2();
            }
        });
    }

    /**
     * Rebuilds the displayed list from jido_student. It does not touch the network, so it shows
     * stale or empty data until a refresh has succeeded.
     */
    public void listshow() {
        m_orders = new ArrayList<SFeed>(1);
        if (m_orders != null) m_orders.clear();
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        // Creating the table here means a first launch, before any refresh, gets an empty list
        // instead of an error from a missing table.
        db.execSQL("create table if not exists jido_student(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_dcode TEXT,sugang_code TEXT,sugang_name TEXT,sugang_professor_name TEXT,totsu TEXT,chsu TEXT,ggsu TEXT,ghsu TEXT,misu TEXT,gubun TEXT);");
        // gubun is TEXT, so rows are sorted as strings. Levels are the single digits 0 to 4, so
        // string order matches numeric order and the highest level comes first.
        Cursor former = db.rawQuery("select * from jido_student order by gubun DESC", null);
        former.moveToFirst();
        SFeed tsFeed = null;
        if (former.getCount() > 0) {
            for (int m = 0; m < former.getCount(); m++) {
                // Column 0 is the autoincrement sun and column 2, the full sugang_code, is
                // skipped. The row's code comes from column 1, the merged four-part sugang_dcode,
                // and columns 3 to 10 fill the remaining fields in order.
                tsFeed = new SFeed(former.getString(1), former.getString(3), former.getString(4), former.getString(5), former.getString(6), former.getString(7), former.getString(8), former.getString(9), former.getString(10));
                m_orders.add(tsFeed);
                former.moveToNext();
            }
        }
        former.close();
        db.close();
        m_adapter = new FeedAdapter(getApplicationContext(), R.layout.absence_status_item, m_orders);
        mylistview.setDividerHeight(1);
        mylistview.setAdapter(m_adapter);
        m_adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("start3", "start3");
        // Runs on every return to the foreground, so the list always reflects the table as the
        // last refresh left it.
        listshow();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            if (m_adapter == null) return;
        }
    };

    /**
     * Fetches the rollbook, recomputes the counts and level for each merged subject code into
     * jido_student, and then calls listshow. Every outcome, whether success, unreadable reply or
     * failure, ends by dismissing the progress dialog.
     */
    public void getstudenttime2() {
        String url = Xidstory_main.MainURL(getApplicationContext(), "") + "e_c_new/my_attend_kind_all";
        RequestParams params = new RequestParams();
        JSONObject jsonObject = null;
        // The payload is an empty JSON object, so the string passed to sencrypt is "{}".
        jsonObject = new JSONObject();

        String body = "";
        try {
            // If sencrypt throws, body stays empty and the request is still posted with an empty
            // key value.
            body = shinc.sencrypt(jsonObject.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key", body);

        AsyncHttpClient client = new AsyncHttpClient();

        // Shown before posting. onCreateDialog stores the dialog in dlgProgress, which both
        // callbacks dismiss.
        showDialog(DEFAULT_PROGRESS_BAR);
        // Cookies and user agent come from static fields on Xidstory_main, so this request uses
        // the same cookie store as that class.
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        // A 25000 ms (25 second) timeout. A slower reply ends in onFailure.
        client.setTimeout(25000);
        client.setUserAgent(Xidstory_main.useragentstr);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // dismiss hides the dialog and removeDialog discards it, so the next showDialog
                // builds a fresh one through onCreateDialog.
                dlgProgress.dismiss();
                removeDialog(DEFAULT_PROGRESS_BAR);

                String e_c_new = "";
                if (responseBody != null) {
                    try {
                        // The reply bytes become a string in the platform default charset before
                        // sdecrypt. A null body leaves e_c_new empty.
                        e_c_new = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // An empty result shows the message and then falls through. Parsing the empty
                // string throws JSONException, and the catch below ends the handler; it shows the
                // message for any other reply that can't be read.
                if (e_c_new.equals(""))
                    toastshow(getText(R.string.all_message1).toString());
                JSONObject Jobject;
                JSONArray Jarray;
                try {
                    // The expected shape is an object with an xidedu object holding xmsg, plus a
                    // rollbook array. A missing key throws JSONException and ends up in the catch
                    // below.
                    Jobject = new JSONObject(e_c_new);
                    JSONObject jsonObj1 = Jobject.getJSONObject("xidedu");
                    String xmsg = jsonObj1.getString("xmsg");
                    // Any xmsg other than "Ok" leaves the stored table and the list untouched and
                    // shows no message.
                    if (xmsg.equals("Ok")) {

                        Jarray = Jobject.getJSONArray("rollbook");
                        int Jlen = Jarray.length();
                        SQLiteDatabase db;
                        db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                        // Dropping first keeps rows from earlier refreshes from mixing with this
                        // reply. The drop and create run before, and outside, the transaction
                        // below.
                        db.execSQL("drop table if exists jido_student");
                        db.execSQL("create table if not exists jido_student(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_dcode TEXT,sugang_code TEXT,sugang_name TEXT,sugang_professor_name TEXT,totsu TEXT,chsu TEXT,ggsu TEXT,ghsu TEXT,misu TEXT,gubun TEXT);");
                        // roll_book_subject is only read here, for names. Creating it if absent
                        // keeps the lookup from failing, and an unknown code gives an empty name
                        // and professor.
                        db.execSQL("create table if not exists roll_book_subject(scode TEXT,sname TEXT,spname TEXT);");
                        // The inserts and updates for all sections are committed together by
                        // setTransactionSuccessful and endTransaction after the loop.
                        db.beginTransaction();
                        for (int i = 0; i < Jlen; i++) {
                            String sugang_code = "";
                            String sugang_kcode = "";

                            // A section without sugang_code keeps the empty string. That splits
                            // into one empty part, so it groups under the empty key.
                            if (Jarray.getJSONObject(i).has("sugang_code"))
                                sugang_code = Jarray.getJSONObject(i).getString("sugang_code");
                            // Subjects are grouped by the first four parts of the code
                            String add_c_arstr[] = sugang_code.split("-");
                            // For example, "a-b-c-d-01" and "a-b-c-d-02" both become "a-b-c-d" and
                            // are counted as one subject. A code with fewer parts is kept whole.
                            if (add_c_arstr.length >= 4) {
                                sugang_kcode = add_c_arstr[0];
                                for (int nn = 1; nn < 4; nn++) {
                                    sugang_kcode = sugang_kcode + '-' + add_c_arstr[nn];
                                }
                            } else sugang_kcode = sugang_code;


                            String sugang_name = "";
                            String sugang_professor_name = "";
                            // Names are looked up by the section's full code, not the merged one.
                            Cursor former = db.rawQuery("select sname,spname from roll_book_subject where  scode=?", new String[]{sugang_code});
                            former.moveToFirst();
                            if (former.getCount() > 0) {
                                sugang_name = former.getString(0);
                                sugang_professor_name = former.getString(1);
                            }
                            former.close();

                            String kaya_temp = "";
                            double per_1 = 0.0;
                            double per_2 = 0.0;
                            double per_3 = 0.0;
                            double per_4 = 0.0;
                            int res = 0;

                            int totsu = 0;
                            int ghsu = 0;
                            int chsu = 0;
                            int ggsu = 0;
                            int misu = 0;

                            // Sixteen slots are read, keys sugang_order_1 through sugang_order_16,
                            // each paired with a matching _kind key.
                            for (int n = 0; n < 16; ++n) {
                                int tosa = n + 1;
                                String str = "sugang_order_" + Integer.toString(tosa);
                                String sugang_order_kind = "";
                                String sugang_order = "";

                                if (Jarray.getJSONObject(i).has(str + "_kind"))
                                    sugang_order_kind = Jarray.getJSONObject(i).getString(str + "_kind");
                                if (Jarray.getJSONObject(i).has(str))
                                    sugang_order = Jarray.getJSONObject(i).getString(str);

                                // A missing, empty or "0" slot is skipped entirely and does not
                                // count toward totsu.
                                if (sugang_order == null || sugang_order.equals("0") || sugang_order.equals(""))
                                    continue;
                                // Every other slot adds to totsu. Its kind then adds to at most
                                // one of chsu, ggsu, ghsu or misu, because the lists do not
                                // overlap, and a kind outside all four counts only toward totsu.
                                // For example, kinds 2, 13, 21 and 7 give totsu 4 and one each in
                                // chsu, ggsu and ghsu. Kinds are compared as exact strings, so
                                // "02" matches nothing.
                                ++totsu;
                                if (sugang_order_kind.equals("2") || sugang_order_kind.equals("12") || sugang_order_kind.equals("22") || sugang_order_kind.equals("92"))
                                    ++chsu;
                                if (sugang_order_kind.equals("3") || sugang_order_kind.equals("13") || sugang_order_kind.equals("23") || sugang_order_kind.equals("4") || sugang_order_kind.equals("14") || sugang_order_kind.equals("24"))
                                    ++ggsu;
                                if (sugang_order_kind.equals("0") || sugang_order_kind.equals("1") || sugang_order_kind.equals("11") || sugang_order_kind.equals("21"))
                                    ++ghsu;
                                if (sugang_order_kind.equals("NONE"))
                                    ++misu;
                            }

                            // Looks for a row already written for the same merged code. The table
                            // was dropped above, so a match can only come from an earlier section
                            // of this same reply.
                            Cursor former2 = db.rawQuery("select totsu,chsu,ggsu,ghsu,misu from jido_student where  sugang_dcode=?", new String[]{sugang_kcode});
                            former2.moveToFirst();
                            // totsu and ghsu are added to the stored values before the thresholds
                            // are computed, so the level comes from the combined totals; chsu,
                            // ggsu and misu are summed inline in the update. For example, a stored
                            // row with totsu 10 and ghsu 1 plus a section with totsu 6 and ghsu 2
                            // gives 16 and 3. The thresholds are then 1.76, 2.56, 3.36 and 4.96,
                            // so res is 2.
                            if (former2.getCount() > 0) {
                                int o_totsu = former2.getInt(0);
                                int o_chsu = former2.getInt(1);
                                int o_ggsu = former2.getInt(2);
                                int o_ghsu = former2.getInt(3);
                                int o_misu = former2.getInt(4);
                                totsu = totsu + o_totsu;
                                ghsu = ghsu + o_ghsu;

                                // Warning level by absences against 11%, 16%, 21% and 31% of all periods
                                kaya_temp = String.format(Locale.ROOT, "%.2f", totsu * (0.11));
                                per_1 = Double.parseDouble(kaya_temp);

                                kaya_temp = String.format(Locale.ROOT, "%.2f", totsu * (0.16));
                                per_2 = Double.parseDouble(kaya_temp);

                                kaya_temp = String.format(Locale.ROOT, "%.2f", totsu * (0.21));
                                per_3 = Double.parseDouble(kaya_temp);

                                kaya_temp = String.format(Locale.ROOT, "%.2f", totsu * (0.31));
                                per_4 = Double.parseDouble(kaya_temp);

                                // Fewer absences than the 11% threshold, or no counted period, leave
                                // res at 0. The four ranges are half-open and do not overlap, so at
                                // most one of these branches assigns res.
                                if ((per_1 <= ghsu) && (per_2 > ghsu)) {
                                    res = 1;
                                }
                                if ((per_2 <= ghsu) && (per_3 > ghsu)) {
                                    res = 2;
                                }
                                if ((per_3 <= ghsu) && (per_4 > ghsu)) {
                                    res = 3;
                                }
                                // The totsu > 0 test matters because with no counted periods per_4
                                // is 0, and ghsu 0 would otherwise satisfy per_4 <= ghsu and give
                                // level 4. With totsu 20 the thresholds are 2.2, 3.2, 4.2 and 6.2,
                                // so ghsu 3 gives level 1, ghsu 5 gives 3 and ghsu 7 gives 4.
                                if (totsu > 0 && per_4 <= ghsu) {
                                    res = 4;
                                }

                                // The merged row keeps sugang_code and the names from the first
                                // section of its group. Only the counts and gubun change.
                                db.execSQL("update jido_student set totsu=?,chsu=?,ggsu=?,ghsu=?,misu=?,gubun=? where sugang_dcode=?",
                                        new Object[]{Integer.toString(totsu), Integer.toString(o_chsu + chsu), Integer.toString(o_ggsu + ggsu), Integer.toString(ghsu), Integer.toString(o_misu + misu), Integer.toString(res), sugang_kcode});
                            } else {
                                // This is the first section for this merged code. The same
                                // thresholds and level rules are applied to this section's counts
                                // alone, and a new row is inserted.
                                kaya_temp = String.format(Locale.ROOT, "%.2f", totsu * (0.11));
                                per_1 = Double.parseDouble(kaya_temp);

                                kaya_temp = String.format(Locale.ROOT, "%.2f", totsu * (0.16));
                                per_2 = Double.parseDouble(kaya_temp);

                                kaya_temp = String.format(Locale.ROOT, "%.2f", totsu * (0.21));
                                per_3 = Double.parseDouble(kaya_temp);

                                kaya_temp = String.format(Locale.ROOT, "%.2f", totsu * (0.31));
                                per_4 = Double.parseDouble(kaya_temp);

                                if ((per_1 <= ghsu) && (per_2 > ghsu)) {
                                    res = 1;
                                }
                                if ((per_2 <= ghsu) && (per_3 > ghsu)) {
                                    res = 2;
                                }
                                if ((per_3 <= ghsu) && (per_4 > ghsu)) {
                                    res = 3;
                                }
                                if (totsu > 0 && per_4 <= ghsu) {
                                    res = 4;
                                }

                                // sugang_dcode stores the merged code, which listshow shows and
                                // later sections match against. sugang_code keeps this section's
                                // full code.
                                db.execSQL("insert into jido_student(sugang_dcode,sugang_code,sugang_name,sugang_professor_name,totsu,chsu,ggsu,ghsu,misu,gubun) values(?,?,?,?,?,?,?,?,?,?);",
                                        new Object[]{sugang_kcode, sugang_code, sugang_name, sugang_professor_name, Integer.toString(totsu), Integer.toString(chsu), Integer.toString(ggsu), Integer.toString(ghsu), Integer.toString(misu), Integer.toString(res)});
                            }
                            former2.close();
                        }

                        db.setTransactionSuccessful();
                        db.endTransaction();
                        db.close();
                        // The list is reloaded from the rebuilt table.
                        listshow();
                    }
                } catch (JSONException e) {
                    // The toast is skipped for an empty reply because it was already shown before
                    // parsing, so each failed reply shows the message once.
                    if (!e_c_new.equals("")) toastshow(getText(R.string.all_message1).toString());
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Covers HTTP error statuses, connection errors and the 25 second timeout. The
                // stored table and the list are left as they were.
                dlgProgress.dismiss();
                removeDialog(DEFAULT_PROGRESS_BAR);
                toastshow(getText(R.string.all_message1).toString());
            }
        });
    }

    /**
     * Returns true, after showing chmsg_str4, when neither mobile nor Wi-Fi is connected, and
     * false when either one is. With no mobile network info or state, only Wi-Fi is checked. Any
     * exception, such as null Wi-Fi info, returns false, the same result as being connected.
     */
    public boolean get_internet() {
        try {
            ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
                if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED && manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) {
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;
                } else return false;
            } else {
                if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
                    return false;
                else {
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;
                }
            }
        } catch (Exception ee) {
            return false;
        }
    }

    /**
     * Draws each SFeed as a subject name, a line of the five counts, and a bar image with an
     * optional label chosen by the row's level.
     */
    private class FeedAdapter extends ArrayAdapter<SFeed> {
        private ArrayList<SFeed> items;

        public FeedAdapter(Context context, int textViewResourceId, ArrayList<SFeed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SFeed o = items.get(position);
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.absence_status_item, null);
            }
            convertView = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.absence_status_item, null);
            if (o != null) {
                TextView nameText = convertView.findViewById(R.id.nametext);
                TextView subText = convertView.findViewById(R.id.subtext1);
                ImageView comImage = convertView.findViewById(R.id.comimage);
                TextView chText = convertView.findViewById(R.id.chtext);

                // nameText is the only view checked for null. The other views are assumed to exist
                // whenever it does.
                if (nameText != null) {
                    nameText.setText(o.getsugang_name());
                    // The count values are inserted exactly as stored, between fixed labels, in
                    // the order totsu, chsu, ggsu, ghsu, misu.
                    subText.setText("총교시" + o.gettotsu() + "  출석" + o.getchsu() + "  지각" + o.getggsu() + "  결석" + o.getghsu() + "  미출결" + o.getmisu());
                    chText.setText("");

                    // All five bars are decoded on every call, and just one of them is used.
                    Bitmap b0 = BitmapFactory.decodeResource(getResources(), R.drawable.bar_empty);
                    Bitmap b1 = BitmapFactory.decodeResource(getResources(), R.drawable.bar_01);
                    Bitmap b2 = BitmapFactory.decodeResource(getResources(), R.drawable.bar_02);
                    Bitmap b3 = BitmapFactory.decodeResource(getResources(), R.drawable.bar_03);
                    Bitmap b4 = BitmapFactory.decodeResource(getResources(), R.drawable.bar_04);

                    // gubun picks one of five bars. A value outside 0 to 4 keeps the image the
                    // layout inflated with and an empty label. Only levels 2 to 4 set label text
                    // and a color.
                    if ((o.getgubun()).equals("0")) {
                        comImage.setImageBitmap(b0);
                        chText.setText("");
                    }
                    if ((o.getgubun()).equals("1")) {
                        comImage.setImageBitmap(b1);
                        chText.setText("");
                    }
                    if ((o.getgubun()).equals("2")) {
                        comImage.setImageBitmap(b2);
                        chText.setText("주의");
                        chText.setTextColor(Color.parseColor("#616161"));
                    }
                    if ((o.getgubun()).equals("3")) {
                        comImage.setImageBitmap(b3);
                        chText.setText("경고");
                        chText.setTextColor(Color.parseColor("#3f51b5"));
                    }
                    if ((o.getgubun()).equals("4")) {
                        comImage.setImageBitmap(b4);
                        chText.setText("위험");
                        chText.setTextColor(Color.parseColor("#f50057"));
                    }
                }
            }
            return convertView;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed, so normal view handling still runs.
        return false;
    }

    /**
     * Dialog id passed to showDialog and removeDialog and matched in onCreateDialog.
     */
    final int DEFAULT_PROGRESS_BAR = 1;
    /**
     * Set by onCreateDialog and dismissed from the response callbacks. It is non-null only after
     * showDialog has run once.
     */
    ProgressDialog dlgProgress;

    /**
     * Called through showDialog when no dialog with this id exists. The spinner is cancelable, so
     * the user can close it while the request continues, and the callbacks still dismiss it
     * afterwards.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DEFAULT_PROGRESS_BAR:
                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);
                return dlgProgress;
            default:
                return super.onCreateDialog(id);
        }
    }
}
