package com.cylabex.ovida.ui.panels;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Panel that shows one of its components at a time. Each card is added with add(component,
 * name) under the component's getName().
 */
public class JCardPanel extends JPanel
{
    private final CardLayout layout_ = new CardLayout();

    public JCardPanel()
    {
        setLayout(layout_);
    }

    public void showCard(String name)
    {
        layout_.show(this, name);
    }

    public void showCard(Component card)
    {
        showCard(card.getName());
    }
}
