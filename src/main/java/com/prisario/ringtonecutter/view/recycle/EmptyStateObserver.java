package com.prisario.ringtonecutter.view.recycle;

import androidx.recyclerview.widget.h1;

/**
 * Every callback is empty, so adapter changes never update the empty view on their own.
 */
class EmptyStateObserver extends h1 {

    final MusicRecyclerView owner;

    EmptyStateObserver(MusicRecyclerView owner) {
        this.owner = owner;
    }

    @Override // androidx.recyclerview.widget.h1
    public void a() {
    }

    @Override // androidx.recyclerview.widget.h1
    public void a(int itemPositionStart, int itemCount) {
    }

    @Override // androidx.recyclerview.widget.h1
    public void b(int itemPositionStart, int itemCount) {
    }
}
