package com.taldavo.locked_doors2.scenes.doors;

/**
 * Интерфейс, позволяющий добавить диалоговое окно с просьбой рейтинга
 */
public interface IRateDialog {

}
