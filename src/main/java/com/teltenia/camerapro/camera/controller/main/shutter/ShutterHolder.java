/*
 * Finds the ShutterButton with id btn_shutter in the given view and exposes it to ShutterDelegate
 * through a package-private field.
 */
package com.teltenia.camerapro.camera.controller.main.shutter;

import android.view.View;

import com.teltenia.camerapro.R;
import com.teltenia.camerapro.camera.ShutterButton;
import com.teltenia.camerapro.camera.controller.main.ControllerView;

class ShutterHolder implements ControllerView {

  ShutterButton button;


  ShutterHolder(View view) {
    button = (ShutterButton) view.findViewById(R.id.btn_shutter);
  }
}
