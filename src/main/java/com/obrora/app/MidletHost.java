package com.obrora.app;

public interface MidletHost {
}
