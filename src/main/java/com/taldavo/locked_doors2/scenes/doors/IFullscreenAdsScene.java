package com.taldavo.locked_doors2.scenes.doors;

/**
 * Интерфейс, который позволяет отображать на сцене полноэкранную рекламу
 *
 */
public interface IFullscreenAdsScene {

}
