/*
 * Lets the user capture two images, tagged "id" and "bank", and shows each one scaled into its
 * image view. Clicks on those two tags start a capture; any other click clears the session data
 * and goes to the backend. On initialization, camera results are first stored in the session's
 * authToken and serverUrl fields and reported to the backend, then whatever paths those fields
 * hold are decoded and displayed.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.SessionData;

public class IdentityImageDialog extends BackendDialog
{
  private Bitmap decodeScaledBitmap(String path, ImageView imageView)
  {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);

    int sourceWidth = options.outWidth;
    int sourceHeight = options.outHeight;
    int width = imageView.getWidth();
    int height = imageView.getHeight();

    options = new BitmapFactory.Options();
    // The sample size is the larger source-to-view ratio, rounded up: a 4000x3000 file in a
    // 1000x1000 view gives ceil(max(4.0, 3.0)) = 4.
    options.inSampleSize = (int) Math.ceil(Math.max(sourceWidth * 1.0 / width, sourceHeight * 1.0 / height));

    return BitmapFactory.decodeFile(path, options);
  }

  @Override
  public void onClick(View view)
  {
    String type = view.getTag().toString();
    SessionData sessionData = PokerStarsApp.getInstance().getEngineFacade();
    if (type.equals("id") || type.equals("bank"))
    {
      PokerStarsApp.getInstance().captureImage(type);
    }
    else
    {
      sessionData.clear();
      clickElement(cppDialog, view.getTag().toString());
    }
  }

  @Override
  protected void onDialogInitialized()
  {
    super.onDialogInitialized();

    SessionData sessionData = PokerStarsApp.getInstance().getEngineFacade();

    String idResult = PokerStarsApp.getInstance().getCameraResult("id");
    if (idResult != null)
    {
      sessionData.authToken = idResult;

      clickElement(cppDialog, "id");
    }

    String bankResult = PokerStarsApp.getInstance().getCameraResult("bank");
    if (bankResult != null)
    {
      sessionData.serverUrl = bankResult;

      clickElement(cppDialog, "bank");
    }

    // Reads the field back, so an image stored on an earlier initialization is still shown when no
    // new camera result came in.
    String idImage = sessionData.authToken;
    if (idImage != null)
    {
      ImageView view = (ImageView) this.contentView.findViewWithTag("id");
      view.setImageBitmap(decodeScaledBitmap(idImage, view));
    }

    String bankImage = sessionData.serverUrl;
    if (bankImage != null)
    {
      ImageView view = (ImageView) this.contentView.findViewWithTag("bank");
      view.setImageBitmap(decodeScaledBitmap(bankImage, view));
    }
  }
}
