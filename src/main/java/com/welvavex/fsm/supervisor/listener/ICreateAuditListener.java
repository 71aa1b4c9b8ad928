/*
 * Callback contract for an audit-creation screen, exposing captured image paths, description text
 * and a signature bitmap, plus actions to display and delete photos.
 */
package com.welvavex.fsm.supervisor.listener;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public interface ICreateAuditListener
{

   public ArrayList<String> getAllImageFilesPath();

   public void showImage(List<String> listImagePath);

   public String getDescription();

   public Bitmap getSignatureBitmap();

   public void deleteAllPhotos();

   public void displayCapturedPhotos();

}
