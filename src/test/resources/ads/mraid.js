window.sdkReady = true;
