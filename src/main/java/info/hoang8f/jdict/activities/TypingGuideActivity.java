/*
 * Shows one screen that renders a fixed HTML guide to typing Japanese in the app with Latin
 * letters, with no layout file: a WebView built in code is the whole content view. The page is
 * assembled as one string with inline CSS and loaded straight into the WebView, so nothing is
 * fetched from the network. The action bar shows a title and an Up arrow, and pressing that arrow
 * closes the screen.
 */
package info.hoang8f.jdict.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;

import info.hoang8f.jdict.R;

/**
 * Holds no state beyond the WebView; all setup happens in onCreate.
 */
public class TypingGuideActivity extends AppCompatActivity {

  private WebView webView;

  /**
   * Entry point for other screens; it needs only a Context and passes no extras.
   */
  public static void start(Context context) {
    Intent starter = new Intent(context, TypingGuideActivity.class);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    // The view is created in code, so its layout parameters are set by hand before it becomes the
    // content view.
    webView = new WebView(this);
    // The WebView fills the window in both directions.
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    webView.setLayoutParams(layoutParams);
    // The WebView becomes the whole content of the window, with no surrounding layout.
    setContentView(webView);
    // The theme must supply an action bar, since the result is used without a null check.
    ActionBar actionBar = getSupportActionBar();
    // Makes the home area clickable; the next line draws the Up arrow whose clicks reach
    // onOptionsItemSelected as android.R.id.home.
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setTitle(R.string.typing_guide_title);

    // The page is an introduction in Vietnamese followed by cards, each a coloured header over a
    // bordered table whose cells show a kana above the keys that type it. Sections cover doubling
    // a consonant for small tsu, katakana with long vowels typed by repeating the vowel, the basic
    // syllables, voiced and half-voiced syllables, combined sounds, and small kana typed with a
    // leading x. hira and kaki are custom tags that the CSS enlarges by element name; empty cells
    // in the ya and wa rows keep the five columns aligned.
    String html = "<html>"
        + "<head>"
        + "<meta charset=\"UTF-8\"> "
        + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"> "
        + "<meta name=\"keywords\" content=\"HTML,CSS,JDICT,XML,JavaScript,DEVEXAMPLE\"> "
        + "<style>"
        + "html{font-family:Lato,'Helvetica Neue',Arial,Helvetica,sans-serif;font-size:14px;font-weight:400;line-height:1.5;color:#212529;background-color:#f9fbfd}a{text-decoration:none}.pt-5{padding-top:3rem!important}.p-0{padding:0!important}.container{width:90%;margin-right:auto;margin-left:auto;padding-right:15px;padding-left:15px}.card{position:relative;display:-ms-flexbox;display:flex;-ms-flex-direction:column;flex-direction:column;min-width:0;word-wrap:break-word;background-color:#fff;background-clip:border-box;border-color:#edf2f9;border:1px solid #edf2f9;box-shadow:0 .75rem 1.5rem rgba(18,38,63,.03);border-radius:.5rem;border-radius:.25rem}.card-header:first-child{border-radius:calc(.25rem - 1px) calc(.25rem - 1px) 0 0}.card-header{background-color:#5bc0de;color:#fff;font-size:110%}.card-header{padding:.75rem 1.25rem;margin-bottom:0;background-color:rgba(0,0,0,.03);border-bottom:1px solid rgba(0,0,0,.125)}.mb-5{margin-bottom:3rem!important}.table{border:none;width:100%;max-width:100%;margin-bottom:1rem;background-color:transparent;border-collapse:collapse}.table-bordered td,.table-bordered th{border:1px solid #e9ecef}.table-bordered td:last-child{border-right:none}.table-sm td,.table-sm th{padding:.3rem}.table td,.table th{vertical-align:top}.m-0{margin:0!important}.table td{text-align:center}hira{font-size:150%}kaki{font-size:110%}.card-header{background-color:#5bc0de;color:#fff;font-size:110%}"
        + "</style> "
        + "</head>"
        + "<body>"
        + "<main class=\"container pt-5\"> <div class=\"guide-introduce\"> "
        + "Đây là hướng dẫn về cách gõ nhanh tiếng nhật trong ứng dụng <b>Jdict</b> mà không cần bật bàn phím tiếng nhật. "
        + "Phía trên là từ tiếng nhật, phía dưới là cách viết tương ứng.<br>"
        + "<u>Lưu ý:</u> Có thể có một số khác biệt nhỏ so với cách gõ trên máy tính. "
        + "Mọi thắc mắc xin liên hệ tác giả qua fanpage <a href=\"https://fanpage.example/\">Facebook Jdict</a>. "
        + "</div><br>"

        + "<div class=\"card mb-5\"> <div class=\"card-header\">Âm ngắt「っ」viết bằng cách gấp đôi chữ cái phía trước trong của từ tiếng nhật phía sau. Ví dụ:</div><div class=\"card-block p-0\"> <table class=\"table table-bordered table-sm m-0\"> "
        + "<tbody> "
        + "<tr> <td><hira>さっき</hira><br>sakki</td><td><hira>がっこう</hira><br>gakkou</td><td><hira>やっぱり</hira><br>yappari</td></tr>"
        + "</tbody> </table> </div></div>"

        + "<div class=\"card mb-5\"> <div class=\"card-header\">Gõ カタカナ tương tự như cách gõ hiragana, trường hợp trường âm sẽ gấp đôi nguyên âm ngay trước trường âm. Ví dụ:</div><div class=\"card-block p-0\"> <table class=\"table table-bordered table-sm m-0\"> "
        + "<tbody> "
        + "<tr> <td><hira>サッカー</hira><br>sakkaa</td><td><hira>パーティー</hira><br>paatexii</td></tr>"
        + "</tbody> </table> </div></div>"

        + "<div class=\"card mb-5\"> <div class=\"card-header\">50 âm cơ bản</div><div class=\"card-block p-0\"> <table class=\"table table-bordered table-sm m-0\"> "
        + "<tbody> "
        + "<tr> <td><hira>あ</hira><br>a</td><td><hira>い</hira><br>i</td><td><hira>う</hira><br>u</td><td><hira>え</hira><br>e</td><td><hira>お</hira><br>o</td></tr>"
        + "<tr> <td><hira>か</hira><br>ka</td><td><hira>き</hira><br>ki</td><td><hira>く</hira><br>ku</td><td><hira>け</hira><br>ke</td><td><hira>こ</hira><br>ko</td></tr>"
        + "<tr> <td><hira>さ</hira><br>sa</td><td><hira>し</hira><br>shi</td><td><hira>す</hira><br>su</td><td><hira>せ</hira><br>se</td><td><hira>そ</hira><br>so</td></tr>"
        + "<tr> <td><hira>た</hira><br>ta</td><td><hira>ち</hira><br>chi</td><td><hira>つ</hira><br>tsu</td><td><hira>て</hira><br>te</td><td><hira>と</hira><br>to</td></tr>"
        + "<tr> <td><hira>な</hira><br>na</td><td><hira>に</hira><br>ni</td><td><hira>ぬ</hira><br>nu</td><td><hira>ね</hira><br>ne</td><td><hira>の</hira><br>no</td></tr>"
        + "<tr> <td><hira>は</hira><br>ha</td><td><hira>ひ</hira><br>hi</td><td><hira>ふ</hira><br>fu</td><td><hira>へ</hira><br>he</td><td><hira>ほ</hira><br>ho</td></tr>"
        + "<tr> <td><hira>ま</hira><br>ma</td><td><hira>み</hira><br>mi</td><td><hira>む</hira><br>mu</td><td><hira>め</hira><br>me</td><td><hira>も</hira><br>mo</td></tr>"
        + "<tr> <td><hira>や</hira><br>ya</td><td><hira></hira><br></td><td><hira>ゆ</hira><br>yu</td><td><hira></hira><br></td><td><hira>よ</hira><br>yo</td></tr>"
        + "<tr> <td><hira>ら</hira><br>ra</td><td><hira>り</hira><br>ri</td><td><hira>る</hira><br>ru</td><td><hira>れ</hira><br>re</td><td><hira>ろ</hira><br>ro</td></tr>"
        + "<tr> <td><hira>わ</hira><br>wa</td><td><hira></hira><br></td><td><hira></hira><br></td><td><hira></hira><br></td><td><hira>を</hira><br>wo</td></tr>"
        + "<tr> <td colspan=\"100%\"><hira>ん</hira><br>n</td></tr>"
        + "</tbody> </table> </div></div>"

        + "<div class=\"card mb-5\"> <div class=\"card-header\">Âm đục(濁音) và bán đục(半濁音)</div><div class=\"card-block p-0\"> <table class=\"table table-bordered table-sm m-0\"> "
        + "<tbody> "
        + "<tr> <td><hira>が</hira><br>ga</td><td><hira>ぎ</hira><br>gi</td><td><hira>ぐ</hira><br>gu</td><td><hira>げ</hira><br>ge</td><td><hira>ご</hira><br>go</td></tr>"
        + "<tr> <td><hira>ざ</hira><br>za</td><td><hira>じ</hira><br>ji</td><td><hira>ず</hira><br>zu</td><td><hira>ぜ</hira><br>ze</td><td><hira>ぞ</hira><br>zo</td></tr>"
        + "<tr> <td><hira>だ</hira><br>da</td><td><hira>ぢ</hira><br>di</td><td><hira>づ</hira><br>du</td><td><hira>で</hira><br>de</td><td><hira>ど</hira><br>do</td></tr>"
        + "<tr> <td><hira>ば</hira><br>ba</td><td><hira>び</hira><br>bi</td><td><hira>ぶ</hira><br>bu</td><td><hira>べ</hira><br>be</td><td><hira>ぼ</hira><br>bo</td></tr>"
        + "<tr> <td><hira>ぱ</hira><br>pa</td><td><hira>ぴ</hira><br>pi</td><td><hira>ぷ</hira><br>pu</td><td><hira>ぺ</hira><br>pe</td><td><hira>ぽ</hira><br>po</td></tr>"
        + "</tbody> </table> </div></div>"

        + "<div class=\"card mb-5\"> <div class=\"card-header\">Từ ghép</div><div class=\"card-block p-0\"> <table class=\"table table-bordered table-sm m-0\"> "
        + "<tbody> "
        + "<tr> <td><hira>きゃ</hira><br>kya</td><td><hira>きゅ</hira><br>kyu</td><td><hira>きょ</hira><br>kyo</td></tr>"
        + "<tr> <td><hira>しゃ</hira><br>sha</td><td><hira>しゅ</hira><br>shu</td><td><hira>しょ</hira><br>sho</td></tr>"
        + "<tr> <td><hira>ちゃ</hira><br>cha</td><td><hira>ちゅ</hira><br>chu</td><td><hira>ちょ</hira><br>cho</td></tr>"
        + "<tr> <td><hira>にゃ</hira><br>nya</td><td><hira>にゅ</hira><br>nyu</td><td><hira>にょ</hira><br>nyo</td></tr>"
        + "<tr> <td><hira>ひゃ</hira><br>hya</td><td><hira>ひゅ</hira><br>hyu</td><td><hira>ひょ</hira><br>hyo</td></tr>"
        + "<tr> <td><hira>みゃ</hira><br>mya</td><td><hira>みゅ</hira><br>myu</td><td><hira>みょ</hira><br>myo</td></tr>"
        + "<tr> <td><hira>りゃ</hira><br>rya</td><td><hira>りゅ</hira><br>ryu</td><td><hira>りょ</hira><br>ryo</td></tr>"
        + "<tr> <td><hira>ぎゃ</hira><br>gya</td><td><hira>ぎゅ</hira><br>gyu</td><td><hira>ぎょ</hira><br>gyo</td></tr>"
        + "<tr> <td><hira>じゃ</hira><br>ja</td><td><hira>じゅ</hira><br>ju</td><td><hira>じょ</hira><br>jo</td></tr>"
        + "<tr> <td><hira>びゃ</hira><br>bya</td><td><hira>びゅ</hira><br>byu</td><td><hira>びょ</hira><br>byo</td></tr>"
        + "<tr> <td><hira>ぴゃ</hira><br>pya</td><td><hira>ぴゅ</hira><br>pyu</td><td><hira>ぴょ</hira><br>pyo</td></tr>"
        + "</tbody> </table> </div></div>"

        + "<div class=\"card mb-5\"> <div class=\"card-header\">Một số âm <b>nhỏ</b> gõ một mình (ít khi sử dụng)</div><div class=\"card-block p-0\"> <table class=\"table table-bordered table-sm m-0\"> "
        + "<tbody> "
        + "<tr> <td><hira>っ</hira><br>xtsu</td><td><hira>ぃ</hira><br>xi</td><td><hira>ぇ</hira><br>xe</td><td><hira>ぁ</hira><br>xa</td><td><hira>ぉ</hira><br>xo</td></tr>"
        + "</tbody> </table> </div></div>"

        + "</main></body></html>";

    webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    // android.R.id.home is the Up arrow enabled in onCreate; finishing returns to whichever screen
    // started this one.
    if (menuItem.getItemId() == android.R.id.home) {
      finish();
      return true;
    }

    // Any other item falls through to the default handling.
    return super.onOptionsItemSelected(menuItem);
  }
}
